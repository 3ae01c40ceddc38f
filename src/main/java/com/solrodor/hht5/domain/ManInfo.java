package com.solrodor.hht5.domain;

import com.solrodor.hht5.contracts.order.Contact;

import java.io.Serializable;

/**
 * A person on an electronic waybill. Name, telephone, company and address are those of an order's
 * contact.
 */
public class ManInfo extends Contact implements Serializable {
}

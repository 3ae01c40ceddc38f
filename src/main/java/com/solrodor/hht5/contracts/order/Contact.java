package com.solrodor.hht5.contracts.order;

import java.io.Serializable;

/**
 * Shipper or receiver of an order. Every field starts as null. Serializable, as the shipments and
 * waybill forms that hold it are.
 */
public class Contact implements Serializable {
    private String name;
    private String tel;
    private String companyName;
    private String address;

    public Contact() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

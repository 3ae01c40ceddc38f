/*
 * Holds the address, company, contact name and phone of a contact.
 */
package com.solrodor.hht5.domain;

public class CodContact {

	/**
	 * Built from empty strings, not nulls, so EMPTY.isEmpty() returns false.
	 */
	public static CodContact EMPTY = new CodContact("", "", "", "");

	private String address;
	private String company;
	private String contact;
	private String phone;

	public CodContact(String address, String company, String contact,
			String phone) {
		super();
		this.address = address;
		this.company = company;
		this.contact = contact;
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public String getCompany() {
		return company;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * True when any field is null; empty strings do not count as missing.
	 */
	public boolean isEmpty() {
		return getContact() == null || getPhone() == null
				|| getAddress() == null || getCompany() == null;
	}

}

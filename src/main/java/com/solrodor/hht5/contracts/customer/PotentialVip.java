package com.solrodor.hht5.contracts.customer;

/**
 * Report of a customer who may become a VIP. expectTotalPrice is the position chosen in the list
 * of expected monthly totals.
 */
public class PotentialVip {
    private String zoneCode;
    private String company;
    private String address;
    private short expectTotalPrice;
    private String phone;
    private String contacts;
    private String competitor;

    public PotentialVip(String zoneCode, String company, String address, short expectTotalPrice,
                        String phone, String contacts, String competitor) {
        this.zoneCode = zoneCode;
        this.company = company;
        this.address = address;
        this.expectTotalPrice = expectTotalPrice;
        this.phone = phone;
        this.contacts = contacts;
        this.competitor = competitor;
    }
}

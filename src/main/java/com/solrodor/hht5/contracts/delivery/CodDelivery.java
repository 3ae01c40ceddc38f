package com.solrodor.hht5.contracts.delivery;

/**
 * A cash-on-delivery bill handed to the courier. The id is returned to confirm the download.
 */
public class CodDelivery {
    private String id;
    private String billNumber;
    private float money;

    public String getId() {
        return id;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public float getMoney() {
        return money;
    }
}

package com.solrodor.hht5.contracts.store;

import java.util.Date;

/**
 * A convenience store that takes parcels, found by its service code. The deadline may be missing.
 */
public class ConvenienceStore
{
    private String storeCode;
    private String storeName;
    private String storePhone;
    private String storeMobilephone;
    private String status;
    private Date deadline;

    public String getStoreCode()
    {
        return storeCode;
    }

    public String getStoreName()
    {
        return storeName;
    }

    public String getStorePhone()
    {
        return storePhone;
    }

    public String getStoreMobilephone()
    {
        return storeMobilephone;
    }

    public String getStatus()
    {
        return status;
    }

    public Date getDeadline()
    {
        return deadline;
    }
}

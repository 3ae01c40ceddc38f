package com.solrodor.hht5.domain;

import java.io.Serializable;

public class ConsigneeInfo extends ManInfo implements Serializable {

    /**
     * City code of the destination; empty, not null, until one is typed, as the pricing lookup
     * binds it as a query argument.
     */
    private String areaCode = "";

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}

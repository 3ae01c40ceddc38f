/*
 * Holds one timestamped entry: a time, a zone code and a free-text remark, each set and read
 * through plain accessors.
 */
package com.solrodor.hht5.contracts.waybill;

import java.util.Date;

public class Route
{
    private Date barTime;
    private String zoneCode;
    private String remark;

    public Date getBarTime()
    {
        return barTime;
    }

    /**
     * Stores the caller's Date reference as given, so later changes to that object show up here.
     */
    public void setBarTime(Date barTime)
    {
        this.barTime = barTime;
    }

    public String getZoneCode()
    {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode)
    {
        this.zoneCode = zoneCode;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }
}

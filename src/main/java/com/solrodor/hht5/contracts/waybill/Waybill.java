/*
 * Holds one waybill number with a result id and a text code that records how the number was
 * entered.
 */
package com.solrodor.hht5.contracts.waybill;

public class Waybill
{
    /**
     * The source codes are int while inputType is a String, so matching needs a conversion; for
     * example, String.valueOf(WAYBILL_SOURCE_MANUAL) gives "1".
     */
    public static int WAYBILL_SOURCE_SCAN = 0;
    public static int WAYBILL_SOURCE_MANUAL = 1;

    private String waybillNumber;
    private String resultId;
    private String inputType; //0:扫描 1:手输

    public String getResultId()
    {
        return resultId;
    }

    public void setResultId(String resultId)
    {
        this.resultId = resultId;
    }

    public String getWaybillNumber()
    {
        return waybillNumber;
    }

    public void setWaybillNumber(String waybillNumber)
    {
        this.waybillNumber = waybillNumber;
    }

    public String getInputType()
    {
        return inputType;
    }

    public void setInputType(String inputType)
    {
        this.inputType = inputType;
    }
}

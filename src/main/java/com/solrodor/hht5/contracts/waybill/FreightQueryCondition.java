package com.solrodor.hht5.contracts.waybill;

/**
 * Asks for the prices of sending the given weight from the source zone to the destination.
 */
public class FreightQueryCondition
{
    private String sourceZoneCode;
    private String destinationCode;
    private float weight;

    public FreightQueryCondition()
    {
    }

    public void setSourceZoneCode(String sourceZoneCode)
    {
        this.sourceZoneCode = sourceZoneCode;
    }

    public void setDestinationCode(String destinationCode)
    {
        this.destinationCode = destinationCode;
    }

    public void setWeight(float weight)
    {
        this.weight = weight;
    }
}

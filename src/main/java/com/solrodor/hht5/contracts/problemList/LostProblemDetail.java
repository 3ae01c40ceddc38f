package com.solrodor.hht5.contracts.problemList;

/**
 * Details of one problem. state is "1" while appealing, "2" when the appeal failed and "3" when
 * it has a result; node, opinion and result hold the text for each of these states.
 */
public class LostProblemDetail extends ProblemDetail
{
    private String billNumber;
    private String destination;
    private String consignDate;
    private String type;
    private String state;
    private String node;
    private String opinion;
    private String result;
    private String reason;

    public String getBillNumber()
    {
        return billNumber;
    }

    public String getDestination()
    {
        return destination;
    }

    public String getConsignDate()
    {
        return consignDate;
    }

    public String getType()
    {
        return type;
    }

    public String getState()
    {
        return state;
    }

    public String getNode()
    {
        return node;
    }

    public String getOpinion()
    {
        return opinion;
    }

    public String getResult()
    {
        return result;
    }

    public String getReason()
    {
        return reason;
    }
}

package com.solrodor.hht5.contracts.problemList;

/**
 * One entry of a problem list. The other problem types extend it with their own fields. isAppeal
 * is "1" while the job can still be appealed.
 */
public class LostProblem
{
    private String jobId;
    private String billNumber;
    private String type;
    private String isAppeal;

    public String getJobId()
    {
        return jobId;
    }

    public String getBillNumber()
    {
        return billNumber;
    }

    public String getType()
    {
        return type;
    }

    public String getIsAppeal()
    {
        return isAppeal;
    }
}

/*
 * Holds one appeal as three plain values: a job id, an integer judge type and an appeal reason.
 * Each value is only stored and read back through its accessors.
 */
package com.solrodor.hht5.contracts.problemList;

public class ProblemAppeal
{
    private String jobId;
    /**
     * An int defaults to 0, so a judge type that was never set reads the same as an explicit 0.
     */
    private int judgeType;
    private String appealReason;

    public String getJobId()
    {
        return jobId;
    }

    public void setJobId(String jobId)
    {
        this.jobId = jobId;
    }

    public int getJudgeType()
    {
        return judgeType;
    }

    public void setJudgeType(int judgeType)
    {
        this.judgeType = judgeType;
    }

    public String getAppealReason()
    {
        return appealReason;
    }

    public void setAppealReason(String appealReason)
    {
        this.appealReason = appealReason;
    }
}

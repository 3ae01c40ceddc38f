package com.solrodor.hht5.contracts.problemList;

/**
 * A service problem is dated by its report rather than by the consignment.
 */
public class ServiceTypeProblemDetail extends LostProblemDetail
{
    private String reportDate;

    public String getReportDate()
    {
        return reportDate;
    }
}

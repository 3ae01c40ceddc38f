/*
 * A LostProblem entry adding a level and a reason, both exposed read-only.
 */
package com.solrodor.hht5.contracts.problemList;

public class ServiceTypeProblem extends LostProblem
{
    private String level;
    private String reason;

    public String getLevel()
    {
        return level;
    }

    public String getReason()
    {
        return reason;
    }
}

/*
 * A LostProblem entry that adds a level, which it only exposes.
 */
package com.solrodor.hht5.contracts.problemList;

public class OperationProblem extends LostProblem
{
    private String level;

    public String getLevel()
    {
        return level;
    }
}

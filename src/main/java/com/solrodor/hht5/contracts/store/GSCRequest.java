/*
 * Carries a single smpCode string through plain accessors; it is null until set.
 */
package com.solrodor.hht5.contracts.store;

public class GSCRequest
{
    private String smpCode;

    public String getSmpCode()
    {
        return smpCode;
    }

    public void setSmpCode(String smpCode)
    {
        this.smpCode = smpCode;
    }
}

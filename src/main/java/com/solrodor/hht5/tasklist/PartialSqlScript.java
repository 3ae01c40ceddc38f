/*
 * Holds a sync number, an effective date and a SQL script, given either directly or parsed from
 * one colon-separated string.
 */
package com.solrodor.hht5.tasklist;

public class PartialSqlScript {
    public String syncNo;
    public String effectiveDate;
    public String script;

    public static final String COLON = ":";

    public PartialSqlScript(String syncNo, String effectiveDate, String script) {
        this.syncNo = syncNo;
        this.effectiveDate = effectiveDate;
        this.script = script;
    }

    public PartialSqlScript(String scriptContent) {
        // The limit of 3 keeps any further colons inside the script: "a:b:c:d" gives syncNo "a",
        // effectiveDate "b" and script "c:d". Input with fewer than two colons throws
        // ArrayIndexOutOfBoundsException.
        String[] splits = scriptContent.split(COLON, 3);
        syncNo = splits[0];
        effectiveDate = splits[1];
        script = splits[2];
    }
}

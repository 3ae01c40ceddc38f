package com.solrodor.hht5.contracts.database;

/**
 * 更新响应。
 */
public class UpdateResponse {
    /**
     * 0: scripts follow, 1: nothing more to update, 2: too many updates to send.
     */
    private int type;

    /**
     * Items "syncNo:effectiveDate:SQL", each ended by ";".
     */
    private String scripts;

    public int getType() {
        return type;
    }

    public String getScripts() {
        return scripts;
    }
}

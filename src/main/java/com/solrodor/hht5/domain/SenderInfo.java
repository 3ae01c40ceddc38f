/*
 * Extends ManInfo with an SMS flag, and isNeedSendSMS checks whether the flag asks for a message.
 */
package com.solrodor.hht5.domain;

import java.io.Serializable;

public class SenderInfo extends ManInfo implements Serializable {

	public static String SEND_MSG = "1";//需要发送短信
    /**
     * Defaults to "", which does not request an SMS.
     */
    private String msgFlag = "";

    public String getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(String msgFlag) {
        this.msgFlag = msgFlag;
    }
    
    public boolean isNeedSendSMS() {
        // Only the exact value of SEND_MSG counts. Because the comparison starts from the
        // constant, a null flag gives false instead of throwing.
        return SEND_MSG.equals(msgFlag);
    }
	
}

/*
 * Carries the ticket number, verification code, employee id and use time for one ticket upload.
 * Only the number has a getter.
 */
package com.solrodor.hht5.domain;

public class SFTicketUpload {

    public static final SFTicketUpload EMPTY = new SFTicketUpload("", "", "" , "");

    String number;
    String verificationCode;
    String employeeId;
    String useTime;

    public SFTicketUpload(String number, String verificationCode, String employeeId, String useTime) {
        this.number = number;
        this.verificationCode = verificationCode;
        this.employeeId = employeeId;
        this.useTime = useTime;
    }

    public String getNumber() {
        // Returns "" for a null number.
        return number == null ? "" : number;
    }

}

/*
 * Carries one record made of a bill number, zone code, bar date and bar time, a tran code and tran
 * name, an op code, an int input type, a device id, a jmstr value and a transfer-to-employee
 * value. All eleven fields start null or 0 and change only through their setters. The setters do
 * no validation, so the class adds no rules between fields.
 */
package com.solrodor.hht5.contracts.order;

public class SecondTierFeederService {
    private String barTime;
    private String billNumber;
    private String zoneCode;
    /**
     * Date and time are kept as separate strings and never combined or checked here; a caller that
     * needs one instant must join barDate and barTime itself.
     */
    private String barDate;
    private String tranCode;
    private String tranName;
    private String opCode;
    /**
     * inputType is a plain int, 0 when never set.
     */
    private int inputType;
    private String deviceId;
    private String jmstr;
    private String transferToEmployee;

    public SecondTierFeederService() {
    }
    public String getTransferToEmployee() {return transferToEmployee;}

    public void setTransferToEmployee(String transferToEmployee) {
        this.transferToEmployee = transferToEmployee;
    }

    public String getJmstr() {
        return jmstr;
    }

    public void setJmstr(String jmstr) {
        this.jmstr = jmstr;
    }

    public String getBillNumber() {
        return this.billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getZoneCode() {
        return this.zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getBarDate() {
        return this.barDate;
    }

    public void setBarDate(String barDate) {
        this.barDate = barDate;
    }

    public String getBarTime() {
        return this.barTime;
    }

    public void setBarTime(String barTime) {
        this.barTime = barTime;
    }

    public String getTranCode() {
        return this.tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    public String getTranName() {
        return this.tranName;
    }

    public void setTranName(String tranName) {
        this.tranName = tranName;
    }

    public String getOpCode() {
        return this.opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public int getInputType() {
        return this.inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

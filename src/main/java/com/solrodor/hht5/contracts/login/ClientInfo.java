package com.solrodor.hht5.contracts.login;

/**
 * The client that logs in: SIM, network address and kind of device. phone stays null unless the
 * phone number is to be validated.
 */
public class ClientInfo {
    private String imsi;
    private String ip;
    private String deviceType;
    private String phone;

    public ClientInfo() {
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/*
 * Registration reply carrying a status code, a flag for whether messages remain, and a timeout,
 * with value equality over all three fields.
 */
package com.solrodor.pn.protocol;

public class RegisterResponse {
    public byte status;
    public boolean anyMsgLeft;
    public final int timeout;

    public RegisterResponse(byte status, boolean anyMsgLeft, int timeout) {
        this.status = status;
        this.anyMsgLeft = anyMsgLeft;
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This is an exact class check, so a subclass instance never equals a RegisterResponse.
        if (o == null || getClass() != o.getClass()) return false;

        RegisterResponse that = (RegisterResponse) o;

        if (anyMsgLeft != that.anyMsgLeft) return false;
        if (status != that.status) return false;
        return timeout == that.timeout;

    }

    @Override
    public int hashCode() {
        // For example, status 1, anyMsgLeft true and timeout 30 give (1*31+1)*31+30 = 1022.
        int result = (int) status;
        result = 31 * result + (anyMsgLeft ? 1 : 0);
        result = 31 * result + timeout;
        return result;
    }
}

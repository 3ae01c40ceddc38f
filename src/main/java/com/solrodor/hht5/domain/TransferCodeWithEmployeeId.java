/*
 * Immutable pair of a transfer code and an employee id; toString shows only the code, while
 * equality and hashing use both fields.
 */
package com.solrodor.hht5.domain;

public class TransferCodeWithEmployeeId {
    /**
     * Both parts are empty strings.
     */
    public static TransferCodeWithEmployeeId EMPTY = new TransferCodeWithEmployeeId("", "");
    public final String transferCode;
    public final String employeeId;

    public TransferCodeWithEmployeeId(String transferCode, String employeeId) {
        this.transferCode = transferCode;
        this.employeeId = employeeId;
    }


    @Override
    public String toString(){
        return transferCode;
    }

    /**
     * Throws NullPointerException if this object's employeeId is null.
     */
    public boolean isSameEmployee(String employeeId) {
        return this.employeeId.equals(employeeId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransferCodeWithEmployeeId)) return false;

        TransferCodeWithEmployeeId that = (TransferCodeWithEmployeeId) o;

        // employeeId may be null on either side, but transferCode must be non-null, as hashCode
        // also requires.
        return (employeeId != null ? employeeId.equals(that.employeeId) : that.employeeId == null)
                && transferCode.equals(that.transferCode);

    }

    @Override
    public int hashCode() {
        int result = transferCode.hashCode();
        result = 31 * result + (employeeId != null ? employeeId.hashCode() : 0);
        return result;
    }
}

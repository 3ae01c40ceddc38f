/*
 * Pairs a customer code with the kind of update made to that customer.
 */
package com.solrodor.hht5.contracts.customer;

public class CustomerChangeType {

    private String customerCode;
    /**
     * A boxed Short, so it can be null when no type was given, which is distinct from 0.
     */
    private Short updateType;

    /**
     * 客户代码
     */
    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * 更新类型
     */
    public Short getUpdateType() {
        return updateType;
    }

    public void setUpdateType(Short updateType) {
        this.updateType = updateType;
    }
}

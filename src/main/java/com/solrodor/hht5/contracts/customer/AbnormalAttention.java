/*
 * Plain data holder for one customer abnormal-attention record: customer and department codes, the
 * observed phenomenon, its interpretation, first- and second-line responses and a creation date.
 * It has no logic; values go in through setters and come back unchanged through getters.
 */
package com.solrodor.hht5.contracts.customer;

public class AbnormalAttention {

    /**
     * Every field is a String and starts as null, so a getter returns null for anything never set;
     * no field is checked or trimmed.
     */
    private String otherFirstCorporate;
    private String departmentCode;
    private String customerCode;
    private String otherSecondCorporate;
    private String interpretation;
    private String phenomenon;
    /**
     * Kept as text, not a date type, so its format is whatever the sender supplied and nothing
     * here parses or validates it.
     */
    private String createDate;

    /**
     * 解释
     */
    public String getInterpretation() {
        return interpretation;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }

    /**
     * 现象
     */
    public String getPhenomenon() {
        return phenomenon;
    }

    public void setPhenomenon(String phenomenon) {
        this.phenomenon = phenomenon;
    }

    /**
     * 创建日期
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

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
     * 部门代码
     */
    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    /**
     * 其他一线应对
     */
    public String getOtherFirstCorporate() {
        return otherFirstCorporate;
    }

    public void setOtherFirstCorporate(String otherFirstCorporate) {
        this.otherFirstCorporate = otherFirstCorporate;
    }

    /**
     * 其他二线应对
     */
    public String getOtherSecondCorporate() {
        return otherSecondCorporate;
    }

    public void setOtherSecondCorporate(String otherSecondCorporate) {
        this.otherSecondCorporate = otherSecondCorporate;
    }
}

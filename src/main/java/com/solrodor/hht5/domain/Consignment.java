/*
 * Abstract serializable base that holds the bill number, status, creation time, account and
 * payment details shared by subclasses. Status starts as PENDING. The time helpers compare the
 * time elapsed since createdTimestamp with a dispatch limit the caller passes in, so
 * createdTimestamp must be set before they are called.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.StringUtil;

import java.io.Serializable;

import org.joda.time.DateTime;

public abstract class Consignment implements Serializable{

	private String accountType;
    private String loginAccountId;

	protected String billNumber;
	
	protected String specialRequirement;
	
	/**
	 * Defaults to 0 until set.
	 */
	protected int failureReasonCode;
	
	// 选择月结账号所属的公司
	protected String monthAccount;
	private String monthAccountCompany;
	
	private String paymentMethod;
	
	protected ConsignmentStatus status = ConsignmentStatus.PENDING;
	protected DateTime createdTimestamp;
	
	
	public int getFailureReasonCode() {
		return failureReasonCode;
	}
	public void setFailureReasonCode(int failureReasonCode) {
		this.failureReasonCode = failureReasonCode;
	}
	
	public String getMonthAccountCompany() {
		return monthAccountCompany;
	}
	public String getMonthAccount() {
		return monthAccount;
	}

	public void setMonthAccount(String monthAccount) {
		this.monthAccount = monthAccount;
	}
	
	public String getSpecialRequirement() {
		return specialRequirement;
	}
	
	public void setSpecialRequirement(String requirement) {
		this.specialRequirement = requirement;
	}
	
	public boolean hasSpecialRequirements() {
		return StringUtil.isNotBlank(specialRequirement);
	}

	public ConsignmentStatus getStatus() {
		return status;
	}

	public void setStatus(ConsignmentStatus status) {
		this.status = status;
	}
	
	public DateTime getCreatedTimestamp() {
		return createdTimestamp;
	}
	
	public void setCreatedTimestamp(DateTime createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}
	
	public void setMonthAccountCompany(String monthAccountCompany) {
		this.monthAccountCompany = monthAccountCompany;
	}
	
	/**
	 * Divides the elapsed milliseconds by Constants.MILLISECONDS_IN_A_MINUTE, truncating, and
	 * subtracts the result from the limit. The result goes negative once the limit has passed.
	 * Example: a limit of 120 with 45 units consumed returns 75.
	 */
	public int getTimeLeftInMinutes(int maxDispatchTimeInMinutes) {
		DateTime checkPointTime = Clock.now();
		int consumedTime = (int) ((checkPointTime.getMillis() - createdTimestamp.getMillis()) / Constants.MILLISECONDS_IN_A_MINUTE);
		return maxDispatchTimeInMinutes - consumedTime;
	}
	
	/**
	 * True only when the time left is strictly greater than the warning threshold.
	 */
	public boolean hasEnoughTime(int deliveryWarnTimeInMinute, int maxDispatchTimeInMinutes){
		return getTimeLeftInMinutes(maxDispatchTimeInMinutes) > deliveryWarnTimeInMinute;
	}
	public boolean hasLimitedTime(int deliveryWarnTimeInMinute, int maxDispatchTimeInMinutes){
		// True when the time left is above zero and at most the threshold; it reads the clock
		// twice. Example: with a threshold of 30, 20 left gives true and 0 left gives false.
		return getTimeLeftInMinutes(maxDispatchTimeInMinutes) <= deliveryWarnTimeInMinute && getTimeLeftInMinutes(maxDispatchTimeInMinutes) >0;
	}
	
	/**
	 * Decided from accountType through KnownAccountTypes, not from monthAccount.
	 */
	public boolean isMonthAccount() {
		return KnownAccountTypes.isMonthlyAccount(accountType);
	}
	
	public String getPaymentMethod() {
		return paymentMethod;
	}
	
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	
	/**
	 * Any non-blank payment method counts here; there is no separate flag.
	 */
	public boolean isCashOnDelivery() {
		return StringUtil.isNotBlank(paymentMethod);
	}
	
	/**
	 * A case-sensitive substring test, evaluated only after isCashOnDelivery passes.
	 */
	public boolean isPOS() {
		return isCashOnDelivery() && paymentMethod.contains("POS");
	}
	
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	
	public String getAccountType() {
        return accountType;
    }

    public String getLoginAccountId() {
        return loginAccountId;
    }

    public void setLoginAccountId(String loginAccountId) {
        this.loginAccountId = loginAccountId;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getBillNumber() {
        return billNumber;
    }
}

/*
 * Holds the fields of one shipment order and builds them either from a server Order (fromOrder) or
 * from a parsed short message (fromMessage). Both factories stamp the logged-in account, copy
 * contacts and account details, set a status, and call initCreatedTimestamp last, because it reads
 * the order type and order number already set. For cancel and pursue orders the creation time is
 * taken from a stored shipment with the same order number, when one exists.
 * loadLastShipmentResultByJobId links a shipment to its latest stored result by job id.
 */
package com.solrodor.hht5.domain;

import android.content.Context;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.order.Contact;
import com.solrodor.hht5.contracts.order.Order;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.database.HistoryDatabaseHelper;
import com.solrodor.hht5.database.OrderHistory;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.sms.ShortMessage;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.StringUtil;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class Shipment extends Consignment{
	public final static String SUCCESS_FLAG = "5";
	public final static String FAILED_FLAG = "6";
	private OrderType orderType = OrderType.UNKNOWN;
	private String orderNumber;
	private Contact shipper = new Contact();
	private String orderSerialNumber;
	/**
	 * Starts as an immutable empty list, so getOrderHistoriesMessage returns "" until histories
	 * are set; callers must not add to this default.
	 */
	private List<OrderHistory> shipmentOrderHistories = Collections.emptyList();
	private ConsignmentStatus status;
	private String thirdPartyOrderId;
	private Contact receiver = new Contact();
	private String jobId;
	private String destCityCode;
	private String employeeId;
	private String employeeTel;
	private String remark;
	private String shipperType;
	private String alarm;
	private double weight;
	private int goodsQty;
	private String waybillConsign;

	public String getWaybillConsign() {
		return waybillConsign;
	}
	public void setWaybillConsign(String waybillConsign) {
		this.waybillConsign = waybillConsign;
	}
	public int getGoodsQty() {
		return goodsQty;
	}
	public void setGoodsQty(int goodsQty) {
		this.goodsQty = goodsQty;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public String getShipperType() {
		return shipperType;
	}
	public void setShipperType(String shipperType) {
		this.shipperType = shipperType;
	}
	public String getAlarm() {
		return alarm;
	}
	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public String getDestCityCode() {
		return destCityCode;
	}
	public void setDestCityCode(String destCityCode) {
		this.destCityCode = destCityCode;
	}
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
	public String getEmployeeTel() {
		return employeeTel;
	}
	public void setEmployeeTel(String employeeTel) {
		this.employeeTel = employeeTel;
	}
	public Contact getReceiver() {
		return receiver;
	}
	public void setReceiver(Contact receiver) {
		this.receiver = receiver;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
	@Override
	public ConsignmentStatus getStatus() {
		return status;
	}
	@Override
	public void setStatus(ConsignmentStatus status) {
		this.status = status;
	}

	public OrderType getOrderType() {
		return orderType;
	}
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Contact getShipper() {
		return shipper;
	}
	public void setShipper(Contact shipper) {
		this.shipper = shipper;
	}
	public String getOrderSerialNumber() {
		return orderSerialNumber;
	}
	public void setOrderSerialNumber(String orderSerialNumber) {
		this.orderSerialNumber = orderSerialNumber;
	}

	public void setShipmentOrderHistories(List<OrderHistory> shipmentOrderHistories) {
		this.shipmentOrderHistories = shipmentOrderHistories;
	}

	public List<OrderHistory> getShipmentOrderHistories() {
		return shipmentOrderHistories;
	}

	public String getThirdPartyOrderId() {
		return thirdPartyOrderId;
	}
	public void setThirdPartyOrderId(String thirdPartyOrderId) {
		this.thirdPartyOrderId = thirdPartyOrderId;
	}

	/**
	 * Joins each history's display message with commas, e.g. "A" and "B" build "A,B," and the
	 * trailing comma is then cut, giving "A,B".
	 */
	public String getOrderHistoriesMessage() {
		String result = "";
		for (OrderHistory orderHistory : shipmentOrderHistories) {
			result = result + orderHistory.getDisplayMessage() + ",";
		}
		// Guards the trim so an empty history list returns "" instead of failing on substring(0,
		// -1).
		if(result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}

		return result;
	}
	
	/**
	 * Shipper and receiver are the Order's own Contact objects, while remark, account fields and
	 * third-party id are parsed from the order's SMS text.
	 */
	public static Shipment fromOrder(Context context, Order o) {
		Shipment s = new Shipment();
		s.setLoginAccountId(Configuration.getLogInSessionAccountID());
		s.setShipper(o.getShipper());
		s.setReceiver(o.getReceiver());
		ShortMessage m = new ShortMessage(o.getSms());
		s.setRemark(m.getRemark());
		s.setAccountType(m.getAccountType());
		s.setMonthAccount(m.getAccountNumber());
		s.setMonthAccountCompany(m.getAccountCompany());
		s.setJobId(o.getIdentifier().getJobId());
		s.setDestCityCode(o.getDestCityCode());
		s.setEmployeeId(o.getEmployeeId());
		s.setEmployeeTel(o.getEmployeeTel());
		// The order's type code is turned into a string to look up the matching OrderType.
		OrderType orderType = OrderType.findOrderType(String.valueOf(o.getIdentifier().getOrderType()));
		s.setOrderType(orderType);
		s.setOrderNumber(o.getIdentifier().getOrderId());
		// Status comes from the order flag, see getConsignmentStatusByOrderFlag.
		s.setStatus(getConsignmentStatusByOrderFlag(o.getFlag()));
		s.setShipperType(o.getShipperType());
		s.setThirdPartyOrderId(m.getThirdPartyOrderId());
		s.setGoodsQty(o.getGoodsQty());
		s.setWaybillConsign(o.getGoodsDesc());
		s.setWeight(o.getWeight());
		// Must run after the order type and number are set, since initCreatedTimestamp uses both.
		initCreatedTimestamp(context, s, new DateTime(o.getIdentifier().getCreatedTime().getTime()));
		return s;
	}

	/**
	 * Compares the flag against the string forms of TaskResult's normal and abnormal flags: normal
	 * gives SUCCESSFUL, abnormal gives FAILED, and any other value, including null, gives PENDING.
	 */
	public static ConsignmentStatus getConsignmentStatusByOrderFlag(String orderFlag) {

		return String.valueOf(TaskResult.FLAG_NORMAL).equals(orderFlag) ? ConsignmentStatus.SUCCESSFUL : String.valueOf(TaskResult.FLAG_ABNORMAL).equals(orderFlag) ? ConsignmentStatus.FAILED : ConsignmentStatus.PENDING;
	}

	/**
	 * Only the shipper is filled from the message; the receiver is a fresh empty Contact and the
	 * status is always PENDING. Unlike fromOrder, this path also sets the alarm.
	 */
	public static Shipment fromMessage(Context context, ShortMessage m) {
		Shipment s = new Shipment();
		s.setLoginAccountId(Configuration.getLogInSessionAccountID());
		Contact shipper = new Contact();
		shipper.setAddress(m.getShipperAddress());
		shipper.setCompanyName(m.getShipperCompany());
		shipper.setName(m.getShipperName());
		shipper.setTel(m.getShipperTel());
		s.setShipper(shipper);
		s.setReceiver(new Contact());
		s.setRemark(m.getRemark());
		s.setAccountType(m.getAccountType());
		s.setMonthAccount(m.getAccountNumber());
		s.setMonthAccountCompany(m.getAccountCompany());
		s.setJobId(m.getJobId(context));
		s.setOrderType(m.getOrderType(context));
		s.setOrderNumber(m.getOrderNumber(context));
		s.setStatus(ConsignmentStatus.PENDING);
		s.setThirdPartyOrderId(m.getThirdPartyOrderId());
		s.setAlarm(m.getAlarm());
		// Kept last for the same reason as in fromOrder.
		initCreatedTimestamp(context, s, m.getCreatedTime());
		return s;
	}

	/**
	 * Loads every stored result, reverses the list so the last loaded entry comes first, and
	 * returns the first one whose job id equals this shipment's jobId, or ShipmentResult.EMPTY
	 * when none matches.
	 */
	public ShipmentResult loadLastShipmentResultByJobId() {
		List<ShipmentResult> results =  HistoryDatabaseHelper.historyDatabaseHelper().loadAllShipmentResult();
		Collections.reverse(results);

		return Iterables.find(results, new Predicate<ShipmentResult>() {
            @Override
            public boolean apply(ShipmentResult result) {
                // Results with a blank job id never match, even when this shipment's jobId is
                // blank as well.
                return !StringUtil.isBlank(result.getJobId()) && result.getJobId().equals(jobId);
            }
        }, ShipmentResult.EMPTY);
	}

	private static void initCreatedTimestamp(Context context, Shipment s, DateTime createdTimestamp) {
		// Cancel and pursue orders refer to an earlier order with the same number, so they take
		// over its created timestamp; if no stored shipment has that number, the given timestamp
		// is used.
		if(s.orderType == OrderType.CANCEL || s.orderType == OrderType.PURSUE) {
			Shipment originalOrder = RuntimeDatabaseHelper.runtimeDatabaseHelper().loadShipmentByOrderNumber(s.getOrderNumber());
			if(originalOrder == null) {
				s.setCreatedTimestamp(createdTimestamp);
			}
			else {
				s.setCreatedTimestamp(originalOrder.getCreatedTimestamp());
			}
		}
		else {
			s.setCreatedTimestamp(createdTimestamp);
		}
	}
}

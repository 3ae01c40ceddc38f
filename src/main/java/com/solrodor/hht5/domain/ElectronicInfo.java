/*
 * Holds the sender, consignee and shipment details of one printable waybill, plus its route, and
 * turns field-change events into pricing-rule loads. Either constructor builds the parts, leaves
 * the route at RouteInfo.EMPTY and calls initListener. initListener registers the "destZone" and
 * "weight" callbacks on the CallbackHost and forwards each PricingRuleLoader result to
 * onPricingRuleLoaderListener. invoke hands an event code and argument to the host, and the
 * matching callback builds criteria from the current routeInfo, a weight and ProductType.EMPTY,
 * then starts a load. The route is read when an event arrives and the listener when a result
 * arrives, so set both before invoking.
 */
package com.solrodor.hht5.domain;

import com.solrodor.hht5.invoice.PrintContent;
import com.solrodor.hht5.pickproducttype.PricingRuleLoader;

import java.io.Serializable;

public class ElectronicInfo implements PrintContent, Serializable {
	private SenderInfo senderInfo;

	private ConsigneeInfo consigneeInfo;

	private ExpressInfo expressInfo;

	/**
	 * Maps event codes to callbacks; initListener registers the two codes this class handles, and
	 * nothing else in the class adds to it.
	 */
	private CallbackHost callbackHost;

	public void setOnPricingRuleLoaderListener(OnPricingRuleLoaderListener listener) {
		onPricingRuleLoaderListener = listener;
	}

	/**
	 * Receives every loaded pricing-rule result; the loader handler calls it without a null check,
	 * so it must be set before any result is delivered.
	 */
	public OnPricingRuleLoaderListener onPricingRuleLoaderListener;

	private PricingRuleLoader pricingRuleLoader;

	/**
	 * Read by both callbacks each time they run; it stays RouteInfo.EMPTY unless setRouteInfo
	 * replaces it.
	 */
	private RouteInfo routeInfo;

	public interface OnPricingRuleLoaderListener {
		void onPricingRuleLoad(PricingRuleLoader.LoadPricingRuleResult ruleResult);
	}


	public ElectronicInfo() {
		this.senderInfo = new SenderInfo();
		this.consigneeInfo = new ConsigneeInfo();
		this.expressInfo = new ExpressInfo();

		this.callbackHost = new CallbackHost();
		this.pricingRuleLoader = new PricingRuleLoader();

		this.routeInfo = RouteInfo.EMPTY;      //路由必要有内容

		initListener();
	}

	/**
	 * Fields are read from the waybill once, here; later changes to the waybill are not picked up.
	 * The waybill's getFreight feeds the freight field.
	 */
	public ElectronicInfo(ElectronicWaybill electronicWaybill) {
		this.senderInfo = new SenderInfo();
		senderInfo.setAddress(electronicWaybill.getConsignorAddress());
		senderInfo.setTel(electronicWaybill.getConsignorPhone());
		senderInfo.setCompanyName(electronicWaybill.getConsignorCompName());
		senderInfo.setName(electronicWaybill.getConsignorContName());
		senderInfo.setMsgFlag(electronicWaybill.getMsgFlag());

		this.consigneeInfo = new ConsigneeInfo();
		consigneeInfo.setName(electronicWaybill.getAddresseeContName());
		consigneeInfo.setCompanyName(electronicWaybill.getAddresseeCompName());
		consigneeInfo.setAddress(electronicWaybill.getAddresseeAddress());
		consigneeInfo.setTel(electronicWaybill.getAddresseePhone());
		// The consignee's area code is taken from the waybill's destination zone code.
		consigneeInfo.setAreaCode(electronicWaybill.getDestZoneCode());

		this.expressInfo = new ExpressInfo();
		expressInfo.setWeight(electronicWaybill.getMeterageWeightQty());
		expressInfo.setLimitTypeCode(electronicWaybill.getLimitTypeCode());
		expressInfo.setCargoTypeCode(electronicWaybill.getCargoTypeCode());
		expressInfo.setExpressTypeCode(electronicWaybill.getExpressTypeCode());
		expressInfo.setBillNumber(electronicWaybill.getWaybillNo());
		expressInfo.setDeclareValue(electronicWaybill.getDeclareValue());
		expressInfo.setDiscountFee(electronicWaybill.getDiscountFee());
		expressInfo.setTotalPrice(electronicWaybill.getTotalPrice());
		expressInfo.setFreight(electronicWaybill.getFreight());
		expressInfo.setInsurancePrice(electronicWaybill.getInsurancePrice());
		expressInfo.setPaymentTypeCode(electronicWaybill.getPaymentTypeCode());
		expressInfo.setQuantity(electronicWaybill.getConsignQuantity());
		expressInfo.setProductName(electronicWaybill.getProductTypeName());
		expressInfo.setWaybillConsign(electronicWaybill.getInnerWaybillConsign());
		expressInfo.setJobId(electronicWaybill.getJobId());
		expressInfo.setOrderId(electronicWaybill.getOrderId());
		expressInfo.setSfTicketNumber(electronicWaybill.getSfTicketNumber());
		expressInfo.setShipperType(electronicWaybill.getShipperType());

		callbackHost = new CallbackHost();
		pricingRuleLoader = new PricingRuleLoader();

		// The waybill carries no route, so pricing uses the empty route until setRouteInfo is
		// called.
		this.routeInfo = RouteInfo.EMPTY;

		initListener();
	}


	private void initListener() {
		pricingRuleLoader.setOnLoadedListener(new PricingRuleLoader.OnPricingRulesLoadedHandler() {
			@Override
			public void onLoaded(PricingRuleLoader.LoadPricingRuleResult result) {
				onPricingRuleLoaderListener.onPricingRuleLoad(result);
			}
		});

		callbackHost.addCallback("destZone", new CallbackHost.Callback<String>() {
			@Override
			public void onInvoke(String args) {
				// The String argument is ignored; the weight comes from the current ExpressInfo,
				// narrowed from double to float.
				PricingRuleLoader.LoadPricingRuleCriteria criteria = new PricingRuleLoader.LoadPricingRuleCriteria(routeInfo, (float)expressInfo.getWeight(), ProductType.EMPTY);
				pricingRuleLoader.load(criteria);
			}
		});

		callbackHost.addCallback("weight", new CallbackHost.Callback<Float>() {
			@Override
			public void onInvoke(Float args) {
				// Uses the event's Float as the weight without storing it in expressInfo, so a
				// later "destZone" event still uses the old stored weight.
				PricingRuleLoader.LoadPricingRuleCriteria criteria = new PricingRuleLoader.LoadPricingRuleCriteria(routeInfo, args, ProductType.EMPTY);
				pricingRuleLoader.load(criteria);
			}
		});

	}

	/**
	 * Pass a Float with "weight", since that callback uses it as the weight; the argument for
	 * "destZone" is not read.
	 */
	public void invoke(String eventCode, Object eventArgs) {
		callbackHost.invoke(eventCode, eventArgs);
	}

	/**
	 * Starts a load with criteria built by the caller, skipping the callbacks; the result still
	 * reaches onPricingRuleLoaderListener.
	 */
	public void load(PricingRuleLoader.LoadPricingRuleCriteria criteria) {
		pricingRuleLoader.load(criteria);
	}

	/**
	 * Writes into whichever ExpressInfo is current, so call it after any setExpressInfo.
	 */
	public void setBillNumber(String billNumber) {
		expressInfo.setBillNumber(billNumber);
	}

	/**
	 * Only loads started after this call see the new route.
	 */
	public void setRouteInfo(RouteInfo routeInfo) {
		this.routeInfo = routeInfo;
	}


	public SenderInfo getSenderInfo() {
		return senderInfo;
	}

	public void setSenderInfo(SenderInfo senderInfo) {
		this.senderInfo = senderInfo;
	}

	public ConsigneeInfo getConsigneeInfo() {
		return consigneeInfo;
	}

	public void setConsigneeInfo(ConsigneeInfo consigneeInfo) {
		this.consigneeInfo = consigneeInfo;
	}

	public ExpressInfo getExpressInfo() {
		return expressInfo;
	}

	/**
	 * The "destZone" callback reads its weight from this object the next time it runs.
	 */
	public void setExpressInfo(ExpressInfo expressInfo) {
		this.expressInfo = expressInfo;
	}
}

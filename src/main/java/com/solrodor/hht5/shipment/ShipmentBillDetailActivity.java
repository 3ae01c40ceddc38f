/*
 * An activity that shows one saved shipment, found by the order number passed in the intent extra.
 * It loads the shipment from the runtime database and fills the shipper labels. It then switches
 * on the shipment status to show either the success grid or a failure or canceled message. Blank
 * optional values hide both their label and their icon. The re-ship button hands this shipment to
 * ShipmentWorkflow and closes the page.
 */
package com.solrodor.hht5.shipment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.solrodor.hht5.R;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.waybill.Waybill;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.database.OrderHistory;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.FailureReason;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 寄件模块 历史寄件单详情页面
 * 
 */
public class ShipmentBillDetailActivity extends HHT5BaseActivity { // NO_UCD
  /** 寄件单号 */
  public static final String EXTRA_SHIPMENT_ORDER_NUMBER = "shipment_order_number";

  private TextView billDetailAddition;// 费用明细
  private TextView billDetailProductType;// 快递产品类型
  private TextView billDetailReceiveWeight;// 称重重量
  private TextView billDetailReceiveTime;// 收件时间
  private TextView billDetailFee;// 寄件费用总计
  private TextView billDetailReceiverPhone;// 收件人手机
  private TextView billDetailBillNumber;// 寄件运单号
  private TextView billDetailChildBillNumber;// 子单号
  private TextView billDetailCreateTime;// 寄件时间
  private TextView billDetailShipperName;// 寄件人姓名
  private TextView billDetailShipperPhone;// 寄件人手机/固话
  private TextView billDetailAddress;// 寄件地址
  private TextView billDetailCompany;// 寄件人公司
  private TextView billDetailState;// 预下单状态
  private TextView billDetailOrderNumber;// 寄件单号
  /**
   * Shows either the failure reason or the canceled text, and is hidden on success.
   */
  private TextView billDetailFail;
  private Button billDetailReShipment;// 再寄一单
  /**
   * Holds the rows that are shown only for a successful shipment.
   */
  private GridLayout billDetailSuccess;

  private Shipment shipment;
  public String orderNumber;

  public ShipmentBillDetailActivity() {
    super(R.layout.shipment_bill_detail);
  }

  /**
   * initUi must run first because initData writes into the views. initListener comes last because
   * its handler uses the shipment loaded by initData.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initUi();
    initData();
    initListener();
  }

  private void initListener() {
    billDetailReShipment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts the shipment workflow from this activity. It then copies this shipment, its order
        // number and its serial number into the workflow's record and finishes the detail page.
        ShipmentWorkflow.shipmentWorkflow().commence(ShipmentBillDetailActivity.this);
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setShipment(shipment);
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setOrderNumber(shipment.getOrderNumber());
        ShipmentWorkflow.shipmentWorkflow().shipmentRecord().setOrderSerialNumber(shipment.getOrderSerialNumber());
        finish();
      }
    });
  }

  /**
   * 加载寄件单并按寄件结果显示详情，
   * 各项有值则显示，无值则对应项不显示
   */
  private void initData() {
    orderNumber = getIntent().getStringExtra(EXTRA_SHIPMENT_ORDER_NUMBER); 

    RuntimeDatabaseHelper databaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
    shipment = databaseHelper.loadShipmentByOrderNumber(orderNumber);
    // Runs before loadOrderHistory reads the shipment's order histories.
    databaseHelper.patchOrderHistories(Arrays.asList(shipment));

    // 预下单状态界面
    billDetailOrderNumber.setText(loadOrderNumber());
    showOrHideView(loadOrderHistory(), billDetailState, R.id.billDetailStateIcon);
    showOrHideView(shipment.getShipper().getCompanyName(), billDetailCompany, R.id.billDetailCompanyIcon);
    billDetailAddress.setText(shipment.getShipper().getAddress());
    billDetailShipperPhone.setText(shipment.getShipper().getTel());
    billDetailShipperName.setText(shipment.getShipper().getName());
    billDetailCreateTime.setText(formatTime(shipment.getCreatedTimestamp().toDate()));
    // Fetched once for use by the SUCCESSFUL and FAILED branches; the DELETED branch does not read
    // it.
    ShipmentResult shipmentResult = shipment.loadLastShipmentResultByJobId();
    // 根据寄件结果更新界面
    switch (shipment.getStatus()) {
      case SUCCESSFUL:
        billDetailSuccess.setVisibility(View.VISIBLE);
        billDetailFail.setVisibility(View.GONE);
        // 寄件运单控件
        billDetailBillNumber.setText(loadBillNumber(shipmentResult));//收件运单号
        // The child number row is shown only when child waybills exist, and is hidden otherwise.
        if (shipmentResult.hasChildWaybill()) {//多个子单
          billDetailChildBillNumber.setVisibility(View.VISIBLE);
          billDetailChildBillNumber.setText(loadChildBillNumber(shipmentResult));
        }else{
          billDetailChildBillNumber.setVisibility(View.GONE);
        }
        // 收件人手机
        billDetailReceiverPhone.setText(shipmentResult.getReceiverTel());//收件人电话
        // 计费
        billDetailFee.setText(shipmentResult.getTotalPrice() + getString(R.string.rmb_yuan));//寄件费用总计
        // 收件时间
        billDetailReceiveTime.setText(formatTime(shipmentResult.getCollectionTime()));
        // 称重
        billDetailReceiveWeight.setText(shipmentResult.getWeight() + getString(R.string.kilometer));
        // 快递产品
        billDetailProductType.setText(shipmentResult.getProductName());
        // 增值服务
        showOrHideView(loadAddition(shipmentResult), billDetailAddition, R.id.billDetailAdditionIcon);
        break;
      case FAILED:
        billDetailSuccess.setVisibility(View.GONE);
        billDetailFail.setVisibility(View.VISIBLE);
        // The reason code is turned into a description through the failure-reason table, and an
        // empty description is used when no code matches.
        billDetailFail.setText(String.format(getString(R.string.shipment_fail_reason_format),
                loadFailureReasonDescriptionByCode(shipmentResult.getResult().getReasonCode())));
        break;
      // A deleted shipment shows the canceled text and hides the re-ship button.
      case DELETED:
        billDetailSuccess.setVisibility(View.GONE);
        billDetailFail.setVisibility(View.VISIBLE);
        //已取消
        billDetailFail.setText(R.string.canceled);
        //隐藏再寄一单
        billDetailReShipment.setVisibility(View.GONE);
        break;
      // For any other status, visibility stays as the layout sets it.
      default:
        break;
    }
  }

  /**
   * A blank value hides both the text view and the icon with the given id. Otherwise it sets the
   * text and shows both. For example, a blank company name hides the company row and its icon.
   */
  private void showOrHideView(String value, TextView textView, int viewId) {
    if (StringUtil.isBlank(value)) {
      textView.setVisibility(View.GONE);
      findViewById(viewId).setVisibility(View.GONE);//隐藏对应图片
    } else {
      textView.setText(value);
      textView.setVisibility(View.VISIBLE);
      findViewById(viewId).setVisibility(View.VISIBLE);//显示对应图片
    }
  }

  /**
   * 根据失败码描述失败原因
   * @param reasonCode 失败代码
   * @return 描述
   */
  private String loadFailureReasonDescriptionByCode(final String reasonCode) {
    List<FailureReason> failureReasons = InfoDatabaseHelper.infoDatabaseHelper().loadShipmentFailureReasons();
    Optional<FailureReason> failureReasonOptional = Iterables.tryFind(failureReasons, new Predicate<FailureReason>() {
      @Override
      public boolean apply(FailureReason failureReason) {
        // Codes are compared as strings, so a code 12 matches the reason code "12".
        return String.valueOf(failureReason.getCode()).equals(reasonCode);
      }
    });
    return failureReasonOptional.isPresent()? failureReasonOptional.get().getDescription() : "";
  }

  /**
   * 增值服务内容:保价、夜间收件和燃油等
   * @return 描述
   */
  private String loadAddition(ShipmentResult shipmentResult) {
    // Only fees above zero are listed. If all are zero the joined string is empty, and showOrHideView
    // hides the row. For example, a positive insurance fee and a positive fuel fee give two
    // entries joined by one comma.
    List<String> additionDescription = new ArrayList<String>();
    if (shipmentResult.getValueInsurancePrice() > 0) {//保价
      additionDescription.add(String.format(getString(R.string.value_insurance_format), shipmentResult.getValueInsurancePrice()));
    }
    if (shipmentResult.getNightCollectionPrice() > 0) {//夜间收件
      additionDescription.add(String.format(getString(R.string.night_collection_format), shipmentResult.getNightCollectionPrice()));
    }
    if (shipmentResult.getFuelFeePrice() > 0) {//燃油
      additionDescription.add(String.format(getString(R.string.fuel_fee_format), shipmentResult.getFuelFeePrice()));
    }
    if (shipmentResult.getExtraFeePrice() > 0) {//其他
      additionDescription.add(String.format(getString(R.string.extra_fee_format), shipmentResult.getExtraFeePrice()));
    }
    return splitByComma(additionDescription);
  }

  /**
   * 订单状态
   * @return 订单状态描述
   */
  private String loadOrderHistory() {
    // Each history becomes its message number directly followed by its type description, and the
    // entries are joined by commas. An empty history list gives "", which hides the state row.
    List<OrderHistory> shipmentOrderHistories = shipment.getShipmentOrderHistories();
    Iterable<String> transform = Iterables.transform(shipmentOrderHistories, new Function<OrderHistory, String>() {
      @Override
      public String apply(OrderHistory orderHistory) {
        //单号+状态
        return orderHistory.getMessageNumber() + orderHistory.getOrderType().getDescription();
      }
    });
    return splitByComma(transform);
  }

  /**
   * 使用逗号分割字符串
   * @param contents 需要转换成逗号分割的字符串
   * @return 逗号分割转换后的字符串
   */
  private String splitByComma(Iterable<String> contents) {
    // Guava's Joiner as built here throws NullPointerException on a null element, because no skip
    // or substitute for nulls is set.
    return Joiner.on(",").join(contents);
  }

  /**
   * 寄件单号
   * @return 加载完成的寄件单号
   */
  private String loadOrderNumber() {
    String order = shipment.getOrderSerialNumber();
    // A null serial number becomes empty, so the label then shows only the prefix text.
    if (order == null) {
      order = "";
    }
    return getString(R.string.order_number) + order;
  }

  /**
   * 子单号，如果存在的话将会显示多个子单号
   * 
   * @param shipmentResult 寄件结果
   * @return String 子单号
   */
  private String loadChildBillNumber(ShipmentResult shipmentResult) {
    Iterable<String> childWaybillNumbers = Iterables.transform(shipmentResult.getChildWaybills(), new Function<Waybill, String>() {
      @Override
      public String apply(Waybill waybill) {
        return waybill.getWaybillNumber();
      }
    });
    // Child waybill numbers are separated by tab characters after the label.
    return getString(R.string.child_bill_number) + Joiner.on("\t").join(childWaybillNumbers);
  }

  /**
   * 
   * 加载寄件单号
   * 
   * @param shipmentResult 寄件结果
   * @return String 加载后的寄件单号
   */
  private String loadBillNumber(ShipmentResult shipmentResult) {
    //寄件运单
    String strPre = getString(R.string.shipment_bill_number);
    String waybillNumber = shipmentResult.getMasterWaybill().getWaybillNumber();//运单号码
    //[单票]
    String strEnd = getString(R.string.singled_shipment);
    if (shipmentResult.hasChildWaybill()) {//多票
      //[多票]
      strEnd = getString(R.string.multipled_shipment);
    }
    // For example, waybill 123 with no child waybills gives prefix:123 [single-shipment text];
    // with child waybills the bracket holds the multiple-shipment text.
    return String.format("%s:%s [%s]", strPre, waybillNumber, strEnd);
  }

  private String formatTime(Date date) {
    // A new formatter is made on each call, using the default locale and time zone, and gives
    // year-month-day with 24-hour hours and minutes.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    return sdf.format(date);
  }

  private void initUi() {
    billDetailAddition = (TextView) findViewById(R.id.billDetailAddition);
    billDetailProductType = (TextView) findViewById(R.id.billDetailProductType);
    billDetailReceiveWeight = (TextView) findViewById(R.id.billDetailReceiveWeight);
    billDetailReceiveTime = (TextView) findViewById(R.id.billDetailReceiveTime);
    billDetailFee = (TextView) findViewById(R.id.billDetailFee);
    billDetailReceiverPhone = (TextView) findViewById(R.id.billDetailReceiverPhone);
    billDetailBillNumber = (TextView) findViewById(R.id.billDetailBillNumber);
    billDetailChildBillNumber = (TextView) findViewById(R.id.billDetailChildBillNumber);
    billDetailCreateTime = (TextView) findViewById(R.id.billDetailCreateTime);
    billDetailShipperName = (TextView) findViewById(R.id.billDetailShipperName);
    billDetailShipperPhone = (TextView) findViewById(R.id.billDetailShipperPhone);
    billDetailAddress = (TextView) findViewById(R.id.billDetailAddress);
    billDetailCompany = (TextView) findViewById(R.id.billDetailCompany);
    billDetailState = (TextView) findViewById(R.id.billDetailState);
    billDetailOrderNumber = (TextView) findViewById(R.id.billDetailOrderNumber);
    billDetailReShipment = (Button) findViewById(R.id.billDetailReShipment);
    billDetailSuccess = (GridLayout) findViewById(R.id.billDetailSuccess);
    billDetailFail = (TextView) findViewById(R.id.billDetailFail);
    setActivityTitle(R.string.bill_detail);
    hideSearchButton();
    // Puts the initial focus on the re-ship button.
    billDetailReShipment.requestFocus();
  }

}

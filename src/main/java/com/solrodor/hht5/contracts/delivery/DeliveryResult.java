/*
 * Records the outcome of one delivery task on the device: the linked waybill, when and where it
 * was done, photo count, the TaskResult, destination store, COD amount and type, a coupon code, a
 * local history id and whether it has been uploaded. It holds no logic; fields are set one by one
 * through setters, since only the implicit no-argument constructor exists.
 */
package com.solrodor.hht5.contracts.delivery;

import com.solrodor.hht5.contracts.common.TaskResult;
import com.solrodor.hht5.contracts.waybill.Waybill;

import java.util.Date;

/**
 * 派递任务的结果。
 */
public class DeliveryResult {

    /**
     * 本地是否已上传。
     */
    private boolean isUploaded;

    private String jmstr;

    /**
     * Defaults to false; through isUploaded and setUploaded the JavaBean property is named
     * uploaded, not isUploaded.
     */
    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public String getJmstr() {
        return jmstr;
    }

    public void setJmstr(String jmstr) {
        this.jmstr = jmstr;
    }

    /**
     * 关联的运单。
     */
    private Waybill waybill;

    /**
     * 完成时间。
     */
    private Date deliveryTime;

    /**
     * 区域代码。
     */
    private String zoneCode;

    /**
     * 设备号。
     */
    private String deviceNumber;

    /**
     * 拍照数量。
     */
    private int attachmentsCount;

    /**
     * 任务办理结果。
     */
    private TaskResult result;

    /**
     * 目的站点。
     */
    private String storeCode;

    /**
     * COD显示应收COD。
     */
    private float codMoney;

    /**
     * COD应收类型。
     */
    private String codPayType;

    /**
     * 本地历史记录标识。
     */
    private int historyId;

    /**
     * 券号码。
     */
    private String couponCode;

    /**
     * 返回关联的派件运单。
     */
    public Waybill getWaybill() {
        return waybill;
    }

    public void setWaybill(Waybill waybill) {
        this.waybill = waybill;
    }

    /**
     * 完成时间。
     */
    public Date getDeliveryTime() {
        // Hands back this same Date object, not a copy, so a caller that changes it changes the
        // value held here.
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * 区域代码。
     */
    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    /**
     * 设备号。
     */
    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /**
     * 拍照照片数量。
     */
    public int getAttachmentsCount() {
        // Defaults to 0 until set; nothing here checks it against an actual number of images.
        return attachmentsCount;
    }

    public void setAttachmentsCount(int attachmentsCount) {
        this.attachmentsCount = attachmentsCount;
    }

    /**
     * 任务办理结果。
     */
    public TaskResult getResult() {
        // Null until set; the flag and reason code are read through it, compared with
        // TaskResult.FLAG_NORMAL or FLAG_ABNORMAL.
        return result;
    }

    public void setResult(TaskResult result) {
        this.result = result;
    }

    /**
     * 目的站点。
     */
    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    /**
     * COD显示应收COD。
     */
    public float getCodMoney() {
        // Defaults to 0.0f when no COD amount was set.
        return codMoney;
    }

    public void setCodMoney(float codMoney) {
        this.codMoney = codMoney;
    }

    /**
     * COD应收类型。
     */
    public String getCodPayType() {
        return codPayType;
    }

    public void setCodPayType(String codPayType) {
        this.codPayType = codPayType;
    }

    /**
     * 本地历史记录标识。
     */
    public int getHistoryId() {
        // A primitive int starting at 0, so an unset id cannot be told apart from a stored 0.
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    /**
     * 券号码。
     */
    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}

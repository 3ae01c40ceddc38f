/*
 * Describes a shipper or receiver read from a JSON response. parseShipperFromJson and
 * parseReceiverFromJson select the nested object named by the enum's memberName and convert it
 * with JsonConverter. The title is then replaced by the enum's localized title and the type is
 * recorded. isShipper and isReceiver depend on that type, so objects made with the constructor,
 * EMPTY included, return false from both until setCustomerInfoType is called.
 */
package com.solrodor.hht5.domain;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.util.JsonConverter;

public class CustomerInfo {
    /**
     * Each constant looks up its title in the string resources when the enum is initialized, so
     * the application instance must already exist at that point.
     */
    public enum CustomerInfoType {
        SHIPPER("shipper", R.string.shipper),
        RECEIVER("receiver", R.string.receiver);

        public String memberName;
        public String title;

        CustomerInfoType(String memberName, int titleId) {
            this.memberName = memberName;
            // The title is resolved once. A later change of device locale does not update it.
            title = HHT5Application.getInstance().getString(titleId);
        }
    }

    private String title;
    private String customerNumber;
    private String zoneCode;
    private String company;
    private boolean domesticThirdPartyPaymentAvailable;
    private boolean districtThirdPartyPaymentAvailable;
    private boolean CODAvailable;
    private float DVMaximum;
    private CustomerInfoType customerInfoType;

    public void setCustomerInfoType(CustomerInfoType customerInfoType) {
        this.customerInfoType = customerInfoType;
    }

    public CustomerInfo(String title,
                        String customerNumber,
                        String zoneCode,
                        String company,
                        boolean domesticThirdPartyPaymentAvailable,
                        boolean districtThirdPartyPaymentAvailable,
                        boolean CODAvailable,
                        float DVMaximum) {
        this.title = title;
        this.customerNumber = customerNumber;
        this.zoneCode = zoneCode;
        this.company = company;
        this.domesticThirdPartyPaymentAvailable = domesticThirdPartyPaymentAvailable;
        this.districtThirdPartyPaymentAvailable = districtThirdPartyPaymentAvailable;
        this.CODAvailable = CODAvailable;
        this.DVMaximum = DVMaximum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public String getCompany() {
        return company;
    }

    public boolean isDomesticThirdPartyPaymentAvailable() {
        return domesticThirdPartyPaymentAvailable;
    }

    public boolean isDistrictThirdPartyPaymentAvailable() {
        return districtThirdPartyPaymentAvailable;
    }

    public boolean isCODAvailable() {
        return CODAvailable;
    }

    public float getDVMaximum() {
        return DVMaximum;
    }

    public static CustomerInfo parseShipperFromJson(JsonObject jsonObject) {
        return parseFromJson(jsonObject, CustomerInfoType.SHIPPER);
    }

    public static CustomerInfo parseReceiverFromJson(JsonObject jsonObject) {
        return parseFromJson(jsonObject, CustomerInfoType.RECEIVER);
    }

    /**
     * Gson's getAsJsonObject returns null when the member is absent, so input without a "shipper"
     * or "receiver" object makes object.toString() throw NullPointerException.
     */
    private static CustomerInfo parseFromJson(JsonObject data, CustomerInfoType customerInfoType) {
        JsonObject object = data.getAsJsonObject(customerInfoType.memberName);
        CustomerInfo result = JsonConverter.convertJsonToObject(object.toString(), TypeToken.get(CustomerInfo.class));
        // The title is set after conversion, so any title value carried in the JSON is overwritten
        // by the localized one.
        result.setTitle(customerInfoType.title);
        result.setCustomerInfoType(customerInfoType);
        return result;
    }

    public boolean isShipper() {
        return customerInfoType == CustomerInfoType.SHIPPER;
    }

    public boolean isReceiver() {
        return customerInfoType == CustomerInfoType.RECEIVER;
    }

    /**
     * Holds empty strings, all availability flags false, a DV maximum of 0 and no type, so
     * isShipper and isReceiver are both false.
     */
    public static final CustomerInfo EMPTY = new CustomerInfo("", "", "", "", false, false, false, 0);
}

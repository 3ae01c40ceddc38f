/*
 * Holds the shared HTTP names used to talk to the gateway: request header names and their fixed
 * values, a content type, an empty JSON body, two order-state words and the request paths. As
 * interface fields they are implicitly public, static and final, so they can be read as
 * HttpConstants.URL_LOGIN or inherited by any class that implements the interface. Every path
 * starts with /gwproxy/ and carries no host, so callers must join it to a base address before
 * sending.
 */
package com.solrodor.hht5.contracts;

/**
 * 包含Http相关常量。
 */
public interface HttpConstants {
    /**
     * Written in upper case; HTTP header names are matched without regard to case, so this still
     * matches If-Modified-Since.
     */
    String HEADER_IF_MODIFIED_SINCE = "IF-MODIFIED-SINCE";
    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_X_SFUSER = "X-SFUSER";
    String HEADER_X_CREDENTIAL = "X-CREDENTIAL";
    /**
     * Its values are VALUE_NOT_ENCRYPTED and VALUE_ENCRYPTED below, which are sent as the strings
     * "0" and "1" rather than as booleans.
     */
    String HEADER_X_ISENCRYPTED = "X-ISENCRYPTED";
    String VALUE_NOT_ENCRYPTED = "0";
    String VALUE_ENCRYPTED = "1";
    String VALUE_APPLICATION_JSON = "application/json";
    /**
     * A JSON object with no members, usable as a body for a request that needs one but has nothing
     * to send.
     */
    String EMPTY_OBJECT_JSON = "{}";

    /**
     * Lower-case order-state words; they can fill the %s of URL_ORDER_DOWNLOAD, as shown there.
     */
    String ORDER_STATE_NEW = "new";
    String ORDER_STATE_ALL = "all";

    /**
     * Only URL_ORDER_DOWNLOAD carries a query part; every other path here is used exactly as
     * written.
     */
    String URL_LOGIN = "/gwproxy/user/login";
    String URL_DATABASE_UPDATE = "/gwproxy/database/update";
    /**
     * Contains a %s, so it is a template rather than a ready path:
     * String.format(URL_ORDER_DOWNLOAD, ORDER_STATE_NEW) yields /gwproxy/order/download?type=new,
     * while sending it unformatted sends the literal %s.
     */
    String URL_ORDER_DOWNLOAD = "/gwproxy/order/download?type=%s";
    String URL_ORDER_RESPONSE = "/gwproxy/order/response";
    String URL_ORDER_UPLOAD = "/gwproxy/order/upload";
    String URL_TRANSFER_HEAVY_CARGO = "/gwproxy/order/transferHeavyCargo";
    String URL_ORDER_SECOND_TIER_FEEDER = "/gwproxy/order/secondTierFeeder";
    String URL_CUSTOMER_CARD_NUMBER_QUERY = "/gwproxy/customer/query";

    String URL_TRACKING_PACKAGE_UPLOAD = "/gwproxy/trackingpackage/upload";
    String URL_DELIVERY_UPLOAD = "/gwproxy/delivery/upload";
    String URL_DELIVERY_CONVENIENCE_EXCHANGE = "/gwproxy/delivery/convenienceExchange";

    String URL_WAYBILL_QUERY = "/gwproxy/waybill/query";
    String URL_FINANCE_ALREARDY_GATHERING = "/gwproxy/finance/alreadyGathering";
    String URL_FINANCE_CONSUMPTION = "/gwproxy/finance/consumption";
    String URL_FINANCE_REAL_GATHERING = "/gwproxy/finance/realGathering";
    String URL_FINANCE_QUERY_RECEIVABLE_BALANCE = "/gwproxy/finance/month/queryReceivableBalance";
    String URL_FINANCE_UPLOAD_RECEIVABLE_INFO = "/gwproxy/finance/month/uploadReceivableInfo";
    String URL_FINANCE_GATHERING_CONFIRM = "/gwproxy/finance/realGathering/gatheringConfirm";
    String URL_FINANCE_QUERY_RECEIVABLE_BALANCE_DETAIL = "/gwproxy/finance/month/queryReceivableBalanceDetail";
    String URL_FINANCE_UPLOAD_REAL_GATHERING = "/gwproxy/finance/uploadRealGathering";

    String URL_FINANCE_QUERY_OUGHT_FORE = "/gwproxy/finance/queryOughtFore";

    String URL_OVERSEA_QUERY_EXCHANGE_RATE = "/gwproxy/oversea/exchangeRate";
    String URL_DELIVERY_EFFECTIVENESS_CITY_QUERY = "/gwproxy/product/efficiency/city";
    String URL_FREIGHT_QUERY = "/gwproxy/waybill/cargoPrices";

    String URL_PROBLEM_LIST_SUM = "/gwproxy/problemList/sum";
    String URL_PROBLEM_OPERATION_LIST = "/gwproxy/problemList/operationList";
    String URL_PROBLEM_OPERATION_LIST_DETAIL = "/gwproxy/problemList/operationList/queryDetail";
    String URL_PROBLEM_DAMAGE_LIST = "/gwproxy/problemList/damageList";
    String URL_PROBLEM_DAMAGE_LIST_DETAIL = "/gwproxy/problemList/damageList/queryDetail";
    String URL_PROBLEM_LOST_LIST = "/gwproxy/problemList/lostList";
    String URL_PROBLEM_LOST_LIST_DETAIL = "/gwproxy/problemList/lostList/queryDetail";
    String URL_PROBLEM_SERVICE_TYPE_LIST = "/gwproxy/problemList/serviceTypeList";
    String URL_PROBLEM_SERVICE_TYPE_DETAIL = "/gwproxy/problemList/serviceTypeList/queryDetail";
    String URL_PROBLEM_LIST_APPEAL = "/gwproxy/problemList/appeal";

    String URL_ELECTRONIC_WAYBILL_DOWNLOAD = "/gwproxy/electronicWaybill/download";
    String URL_ELECTRONIC_WAYBILL_UPLOAD = "/gwproxy/electronicWaybill/upload";
    String URL_INVOICE_RECORD_UPLOAD = "/gwproxy/invoice/upload";
    String URL_INVOICE_DOWNLOAD = "/gwproxy/invoicesegment/download";
    String URL_INVOICE_PRINT_VALIDATION = "/gwproxy/invoice/printValidation";

    String URL_CUSTOMER_POTENTIAL_VIP_REPORT = "/gwproxy/customer/potentialvip";
    String URL_CUSTOMER_ABNORMAL_ATTENTION = "/gwproxy/customer/abnormalAttention";
    String URL_CUSTOMER_CUSTOMER_CHANGE = "/gwproxy/customer/customerChange";
    String URL_CUSTOMER_CUSTOMER_LAYER = "/gwproxy/customer/customerLayer";
    String URL_DELIVERY_COD_DOWNLOAD = "/gwproxy/delivery/cod/download";
    String URL_GROWNUP_DOWNLOAD = "/gwproxy/grownup/download";
    String URL_DELIVERY_COD_RESEND_SMS = "/gwproxy/delivery/cod/resendSms";
    String URL_COD_CONTACT_QUERY = "/gwproxy/cod/query";
    String URL_CONVENIENCE_STORE_QUERY = "/gwproxy/convenienceStore/query";
    String URL_DELIVERY_COD_DOWNLOAD_CONFIRM = "/gwproxy/delivery/cod/downloadConfirm";
    String URL_DEVICE_UPLOAD = "/gwproxy/deviceinfo/gather";
    String URL_DEVICE_USAGE = "/gwproxy/deviceStatus/upload";
    String URL_SF_STAR_IMAGE_DOWNLOAD = "/gwproxy/sfStar/download";
    String URL_SF_TICKET_VERIFICATION = "/gwproxy/sfticket/verification";
}

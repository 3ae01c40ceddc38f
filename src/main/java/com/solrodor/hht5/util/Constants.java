/*
 * Shared constants for the app. The outer interface holds flags, key codes, request codes, amount
 * limits and time units. The nested IntentKey and IntentAction hold the extra names and action
 * strings passed between components. Every field is implicitly public static final because it sits
 * in an interface, and only ONE_MINUTE is written as an arithmetic constant expression.
 */
package com.solrodor.hht5.util;

public interface Constants
{
    String APP_NAME = "HHT5";
    
    /**
     * Kept in canonical 8-4-4-4-12 hex form, so it can be passed straight to UUID.fromString.
     */
    String DEFAULT_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    String SEMICOLON = ";";
    /**
     * The value ends with a dot, so appending a simple name yields a qualified package name.
     */
    String WIDGET_PACKAGE_NAME = "com.solrodor.";
    
    /**
     * If this is handed to DESEncrypt, only the first 8 bytes of its default-charset encoding
     * become the key, and any later characters are ignored.
     */
    String DES_KEY = "DES_KEY_PLACEHOLDER";
    
    /**
     * Its value is the same as IntentKey.WEIGHT, so the two constants name one and the same key.
     */
    String KEY_WEIGHT = "weight";
    String KEY_DEST_ZONE = "destZone";
    
    int DEFAULT_TCP_SERVER_PORT = 10006;
	
	/**
	 * This is an empty JSON object, not an empty string, so a check such as isEmpty() on it
	 * returns false.
	 */
	String EMPTY_RESPONSE = "{}";
    
    /**
     * 131 and 133 match the values of Android's KeyEvent.KEYCODE_F1 and KEYCODE_F3.
     */
    int KEYCODE_OF_F1 = 131;
    int KEYCODE_OF_F3 = 133;
    /**
     * These three hex values are 136, 137 and 138, three consecutive key codes.
     */
    int KEYCODE_COLLECT = 0x88;
    int KEYCODE_DISPATCH = 0x89;
    int KEYCODE_QUERY = 0x8a;
    
    String KNOWLEDGE_CENTER_PACKAGE_NAME = "com.coral.activity";
    /**
     * Fully qualified inside KNOWLEDGE_CENTER_PACKAGE_NAME, so the pair can build a ComponentName.
     */
    String KNOWLEDGE_CENTER_ACTIVITY_NAME = "com.coral.activity.Main";
    
    String IS_OTHER_BILL_PRINT = "1";
    
    /**
     * Sender and receiver must use the identical string for each extra. Spelling mixes camelCase
     * and snake_case, so storeCode (CONVENIENCE_STORE_CODE) and store_code (STORE_CODE) are two
     * different keys.
     */
    interface IntentKey
    {
        String CONVENIENCE_STORE_CODE = "storeCode";
        String BILL_NUMBER = "billNumber";
        String ACCOUNT_ID = "accountId";
        String CUSTOMER_NAME = "customerName";
        String IS_MULTIPLE_BILL_CHECKED = "multipleBillChecked";
        String WEIGHT = "weight";
        String FREIGHT_CHARGE = "freightCharge";
        String INPUT_TYPES = "inputTypes";
        String MESSAGE = "message";
        
        /**
         * Unlike its neighbours, this value is a broadcast action string, not an extra name.
         */
        String SCANNER_ACTION = "com.android.server.scannerservice.broadcast";
        String SCANNER_DATA = "scannerdata";
        
        String LOCATION = "location";
        String ORIGIN_COUNTRY = "origin_country";
        String DESTINATION_COUNTRY = "destination_country";
        String SELECTED_CURRENCY = "selected_currency";
        String CALCULATOR_RESULT = "calculator_result";
        String LOCATION_CITY_CODE = "location_city_code";
        String LOCATION_DESTINATION_CITY_CODE = "location_destination_city_code";
        String POSTCODE = "postcode";
        
        String IS_FILE_TYPE = "is_file_type";
        
        String MONTHLY_ACCOUNT = "monthly_account";
        
        String SELECTED_ORDER_OPTION = "selected_order_option";
        
        String DELIVERY ="delivery";
        
        String BILL_NUMBER_LIST = "billNumberList";
        
        String IS_PRINTED_INVOICE = "is_printed_invoice";
        String CUSTOMER_CHECKED_INDEX = "customer_checked_index";
        String STORE_CODE = "store_code";

        String CATEGORY_FOR_PROBLEM = "category_for_problem";
        String PROBLEM_TYPE = "problem_type";
        String PROBLEM_JOB_ID = "problem_job_id";
        
        String SECOND_TIER_FEEDER_TYPE = "second_tier_feeder_type";
        
        String LENGTH = "length";
        String WIDTH = "width";
        String HEIGHT = "height";
        String THIRD_CURRENCY_CODE = "third_currency_code";
        String COD_PAY_TYPE = "cod_pay_type";
        String COD_MONEY = "cod_money";
        String LOCAL_CURRENCY = "local_currency";
        String COUNTRY_CODE = "country_code";
        String PRICING_RULE = "pricing_rule";
        String JUDGE_TYPE = "judgeType";
        String CHILD_WAYBILLS = "childWaybills";        
        
        /**
         * This value is upper case, unlike the keys around it, and it is matched exactly.
         */
        String ELECTRONIC_WAYBILL_INFO = "ELECTRONIC_WAYBILL_INFO";
        String ABROAD_PRODUCT_QUERY_DETAIL = "abroad_product_query_detail";

        String MENU_ITEM_TYPE = "menu_item_type";
        
        String LEVEL_FOR_DUTY = "level_for_duty";
        
        String OTHER_BILL_PRINT_FLAG = "otherBillFlag";
        
        String OUT_OF_SCOPE_REMARK = "outOfScopeRemark";
    }
    
    interface IntentAction
    {
        String ACTION_APPWIDGET_UPDATE = "com.solrodor.hht.appwidget.action.APPWIDGET_UPDATE";
        /**
         * Its value equals Android's Intent.ACTION_BOOT_COMPLETED.
         */
        String ACTION_BOOT_COMPLETE = "android.intent.action.BOOT_COMPLETED";
        
        String ACTION_LOGOUT_APP = "ACTION_LOGOUT_APP";
        String ACTION_RESTART_GPRS = "com.solrodor.hht5.gprs.restart";
        
        String ACTION_COD_DOWNLOAD = "action.cod_download";
        String ACTION_INTERNAL_MESSAGE_RECEIVER = "INTERNAL_MESSAGE";
        
        String ACTION_DATABASE_UPDATE_COMPLETED = "com.solrodor.hht5.database.UPDATE_COMPLETED";

        String ACTION_DELIVERY_CHANGED = "action.delivery.changed";
        String ACTION_SHIPMENT_CHANGED = "action.shipment.order.changed";
    }
    
    /**
     * These int flags are 0 for non-COD and 1 for COD; NON_SELECT_PAY_TYPE (-1) lies outside both.
     */
    int NON_COD_TYPE = 0;
    int COD_TYPE = 1;

    String DEFAULT_RESET_ACCOUNT_ID = "999999";
    String DEFAULT_RESET_ACCOUNT_PASSWORD = "RESET_PASSWORD_PLACEHOLDER";

    String STAFF_STAR_PICTURE_NAME = "sfstar.jpg";

    String STRICT = "查";
    String THOROUGH_INVESTIGATION = "严查";
    String WARNING = "警";
    
    String ACCOUNT_LEVEL_SKILLED = "skilled" ;
    String ACCOUNT_LEVEL_BEGINNER = "beginner";
    String SKILLED_USER_FOR_TEST = "000213";
    
    /**
     * An empty JSON array literal, compared as text.
     */
    String ORDER_END_FLAG = "[]";
    
    String PRINTER_PASSWORD = "0000";
    
    String DISTANCE_TYPE_OF_SUBURB_DISTRICT = "R10202";
    
    /**
     * Request codes 2 to 6 are distinct, so an onActivityResult can tell the launched screens
     * apart.
     */
    int REQUEST_CODE_DESTINATION = 2;
    int REQUEST_CODE_EMBARGO_SHIPMENT = 3;
    int REQUEST_CODE_PRODUCT_TYPE = 4;
    int REQUEST_CODE_VALUE_ADD = 5;
    int REQUEST_CODE_ORIGIN_LOCATION = 6;

    String TYPE_CODE_FOR_TINY_EXPRESS = "SP607";
    
    /**
     * Together with MAXIMUM_AMOUNT_OF_INVOICE this bounds an invoice amount between 5.0 and
     * 10000.0 as float values.
     */
    float MINIMUM_AMOUNT_OF_INVOICE  = 5.0f;
    float MAXIMUM_AMOUNT_OF_INVOICE = 10000.0f;
    String CARGO_TYPE_OF_C201 = "C201";
    String CARGO_TYPE_OF_C1 = "C1";
    String SERVICES_DATABASE_NAME = "services.db";
    String COMMA = ",";
    
    float MAXIMUM_AMOUNT_OF_BOX_CHARGE = 100.00f;
    String LIMIT_TYPE_OF_T4 = "T4";
    /**
     * DEVICE_OF_SEUIC, DEVICE_TYPE and APP_NAME all hold the same string, "HHT5".
     */
    String DEVICE_OF_SEUIC = "HHT5";
    String DEVICE_OF_QNWW = "QNHHT5";
    String DEVICE_TYPE = "HHT5";
    
    int TWO_DECIMAL = 2;

    /**
     * This is 60000 ms, the same value as MILLISECONDS_IN_A_MINUTE below.
     */
    int ONE_MINUTE = 1000 * 60; //60 seconds
    int MINUTES_IN_HOUR = 60;

    String CAN_PROBLEM_APPEAL = "1";
    int DEFAULT_BOX_CHARGE = 0;
    String WEIGHT_UNIT_FOR_USA = "LB";

    /**
     * Three distinct int levels, so a result can be compared against each one with ==.
     */
    int NEED_FORCE_UPGRADE = 2;
    int NEED_NORMAL_UPGRADE = 1;
    int DONT_NEED_UPGRADE = 0;
    int MAX_INSURANCE_VALUE = 300000;
    
    int NON_SELECT_PAY_TYPE = -1;
    int INVOICE_THRESHOLD_VALUE = 10;
    int BILL_NUMBER_LENGTH = 12;
    
    String SERVICE_TYPE_FILE_NAME = "service_type.txt";
    
    String EMBARGO_FORBIDDEN_VALUE = "不可收寄";
    
    String EMBARGO_CONDITIONAL_VALUE = "限制收寄";
    
    String EMBARGO_ALLOW_VALUE = "可收寄";
    
    String PRODUCT_TYPE_OF_SPECIAL_TYPES_KEY = "product_special_types";
    
    String SMS_SF_LOGO_TEXT = "【顺丰速运】";
    
    /**
     * 86400000 = 24*60*60*1000, which fits in an int. Multiplying it in int arithmetic by 25 or
     * more overflows, since 25*86400000 = 2.16e9 > 2147483647, so multiply in long.
     */
    int MILLISECONDS_IN_A_DAY = 86400000;
    
    int MILLISECONDS_IN_A_MINUTE = 60000;
    

}

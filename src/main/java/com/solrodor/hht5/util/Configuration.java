/*
 * Keeps app settings and login-session state in Android SharedPreferences through static getter
 * and setter pairs, and every setter commits its change at once. Values sit in several named
 * preference files. Fixed files hold the login session, TCP and proxy servers, Wi-Fi, invoice
 * type, device and similar data, and one more file belongs to each account, named by the account
 * ID stored in the login-session file. Account-scoped calls therefore depend on
 * setLoginSessionAccountID having run; before that they use the file named by the default "-1".
 * Missing keys fall back to constants here or to PropertyUtil defaults, and the time checks
 * compare stored millisecond stamps with 4 AM boundaries taken from Clock.
 */
package com.solrodor.hht5.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.DataServer;
import com.solrodor.hht5.invoice.InvoiceType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Only static members and constants, with nothing held in memory, so each read goes to
 * SharedPreferences and sees the latest committed value.
 */
public class Configuration {
    public static final String DEFAULT_MESSAGE_PLATFORM_NUMBER = "100000000000";
    /**
     * getLogInSessionAccountID returns this "-1" until an account is saved, so it also names the
     * preference file that account-scoped settings use in that state.
     */
    public static final String DEFAULT_ACCOUNT_ID = "-1";
    /**
     * getLoginSessionOriginCityCode checks for the same "-1" literal and passes it through
     * unchanged.
     */
    public static final String DEFAULT_VALUE_LOGIN_SESSION_ORIGIN_CODE = "-1";
    public static final int TASK_WARN_TIME_IN_MINUTE = 30;
    public static final String KEY_DELIVERY_EFFECTIVENESS_TIME = "DeliveryEffectivenessTime";
    public static final String KEY_RECEIVE_EFFECTIVENESS_TIME = "ReceiveEffectivenessTime";
    public static final String KEY_TCP_SERVER_ADDRESS = "TcpServerAddress";
    public static final String KEY_MESSAGE_PLATFORM_NUMBER = "sms.platform.number";
    public static final String KEY_ORIGIN_CODE = "origin_code";
    /**
     * An ordinal into InvoiceType.values(), so 0 selects the first declared constant.
     */
    private static final int DEFAULT_INVOICE_TYPE = 0;
    public static final String KEY_IS_DISPLAY_DELIVER_TIME_LEFT = "IsDisplayDelayTime";
    public static final boolean DEFAULT_IS_DISPLAY_BILL_EFFECTIVENESS_TIME = true;
    public static final String KEY_LAST_IMPORT_DATE = "last_import_key";
    public static final String KEY_SELECTED_INVOICE_TYPE = "selected_invoice_type";
    /**
     * Key under which setLastClearDate writes its milliseconds into the account file and
     * getLastClearDate reads them back.
     */
    private static final String KEY_LOGIN_SESSION_LAST_LOGIN_DATE = "LastClearDate";
    public static final String KEY_PROXY_SERVER_ADDRESS = "ProxyServerAddress";
    private static final String KEY_WIFI_SSID = "wifi_ssid";
    private static final String KEY_FULLNAME = "fullname";
    private static final String KEY_WIFI_PWD = "wifi_pwd";
    private static final String KEY_PN_TOKEN = "pn_token";
    private static final String KEY_NEED_UPLOAD_DEVICE_INFO = "upload_device_info";
    public static final String KEY_LOGIN_SESSION_ACCOUNT_ID = "LoginSessionAccountID";
    public static final String KEY_LOGIN_SESSION_ACCOUNT_LEVEL = "LoginSessionAccountLevel";
    public static final String KEY_LOGIN_SESSION_ACCOUNT_PASSWORD = "LoginSessionAccountPassword";
    /**
     * The login stamp before the current one; updateLastLoginTime fills it by copying
     * KEY_CURRENT_LOGIN_TIME_IN_MILLIS.
     */
    private static final String KEY_LAST_LOGIN_TIME_IN_MILLIS = "LastLoginTimeInMillis";
    private static final String KEY_CURRENT_LOGIN_TIME_IN_MILLIS = "CurrentLoginTimeInMillis";
    private static final String DEFAULT_WIFI_SSID = "";
    private static final String KEY_STAFF_STAR_DOWNLOAD_TIME_AT = "star_download_time";
    private static final String KEY_STAFF_STAR_DOWNLOADED_PICTURE_URL = "star_picture_url";
    /**
     * Values named PREFERENCES_* are preference file names passed to getPreferences, not keys
     * inside a file.
     */
    public static final String PREFERENCES_TCP_SERVER = "TcpServer";
    public static final String PREFERENCES_LOG_IN_SESSION = "LoginSession";
    public static final String PREFERENCES_NEED_UPLOAD_DEVICE_INFO_TODAY = "UploadDeviceInfoToday";
    public static final String PREFERENCES_WIFI_CONFIGURATION = "WifiConfiguration";
    public static final String PREFERENCES_PN = "PN";
    public static final String PREFERENCES_INVOICE_TYPE = "invoiceType";
    public static final String PREFERENCES_STAFF_STAR = "StaffStar";
    public static final String PREFERENCES_PROXY_SERVER = "ProxyServer";
    private static final String KEY_FIRST_SAVE_TRANSFER_TIME = "first_save_second_transfer_time";

    private static final String KEY_GROWNUP_DOWNLOADED_TIME = "grownup_downloaded_time";
    private static final String LAST_SCAN_DEVICE_ADDRESS = "last_scan_device_address";
    public static final String PREFERENCES_DEVICE = "Device";
    private static final String QUERY_FREIGHT_VOLUME_TO_WEIGHT_TYPE = "query_freight_volume_to_weight_type";
    /**
     * The centimetre and inch rates have separate keys and separate defaults (6000 and 12000) in
     * their getters.
     */
    private static final String QUERY_FREIGHT_VOLUME_TO_WEIGHT_RATE_CENTIMETER = "query_freight_volume_to_weight_rate_centimeter";
    private static final String QUERY_FREIGHT_VOLUME_TO_WEIGHT_RATE_RICH = "query_freight_volume_to_weight_rate_rich";
    private static final String QUERY_SUPPORT_COLLECT_TINY_EXPRESS = "query_support_collect_tiny_express";
    public static final float DEFAULT_WEIGHT = 1.0f;
    public static final String ELECTRIC_BILL_NUMBER = "electric_bill_number";
    public static final String PREFERENCES_ELECTRONIC_BILL = "electronic_bill";
    public static final String KEY_ENABLE_ACRA_REPORT = "enable_arca_report";
    private static final String KEY_IS_FIRST_LOGIN = "is_first_login";
    private static final String KEY_OFFICE_AUTOMATION_ENABLED = "office_automation_enabled";
    /**
     * Used by getDeliveryEffectivenessTime when the current account file has no stored value.
     */
    public static final int DEFAULT_DELIVERY_EFFECTIVENESS_TIME = 2;
    public static final int DEFAULT_RECEIVE_EFFECTIVENESS_TIME = 1;

    /**
     * Each call creates a new editor, and every setter commits it at once, so changes from
     * different setters are never batched together.
     */
    private static SharedPreferences.Editor getEditor(String preferences) {
        return getPreferences(preferences).edit();
    }

    /**
     * The name is the preference file; account-scoped callers pass the current account ID, so
     * changing accounts changes which file is read.
     */
    private static SharedPreferences getPreferences(String name) {
        final HHT5Application hht5Application = HHT5Application.getInstance();
        return hht5Application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Converts whole hours to minutes, e.g. 2 gives 120; there is no range check, so a negative
     * input gives negative minutes.
     */
    public static int getMaxDispatchTimeInMinutes(int distanceTimeInHours) {
        return distanceTimeInHours * 60;
    }

    public static void setDisplayDeliverTimeLeft(boolean isDisplayTimeLeft) {
        // Account-scoped: the flag goes into the file named by the current account ID, so each
        // account keeps its own setting.
        SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putBoolean(KEY_IS_DISPLAY_DELIVER_TIME_LEFT, isDisplayTimeLeft);
        editor.commit();
    }

    public static void setDeliveryEffectivenessTime(int effectivenessTime) {
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putInt(KEY_DELIVERY_EFFECTIVENESS_TIME, effectivenessTime);
        editor.commit();
    }

    public static void setReceiveEffectivenessTime(int effectivenessTime) {
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putInt(KEY_RECEIVE_EFFECTIVENESS_TIME, effectivenessTime);
        editor.commit();
    }

    public static void setTcpServerAddress(String tcpServerAddress) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_TCP_SERVER);
        // Surrounding whitespace is trimmed before saving; a null argument throws
        // NullPointerException from trim.
        editor.putString(KEY_TCP_SERVER_ADDRESS, tcpServerAddress.trim());
        editor.commit();
    }

    public static void setLoginSessionOriginCode(String originCode) {
        SharedPreferences.Editor editor = getEditor(PREFERENCES_LOG_IN_SESSION);
        editor.putString(KEY_ORIGIN_CODE, originCode);
        editor.commit();
    }

    public static void setLoginSessionFullName(String fullName) {
        SharedPreferences.Editor editor = getEditor(PREFERENCES_LOG_IN_SESSION);
        editor.putString(KEY_FULLNAME, fullName);
        editor.commit();
    }

    /**
     * From this write on, every account-scoped getter and setter uses the file of the new ID;
     * values written earlier stay in the previous ID's file.
     */
    public static void setLoginSessionAccountID(String accountId) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_LOG_IN_SESSION);
        editor.putString(KEY_LOGIN_SESSION_ACCOUNT_ID, accountId);
        editor.commit();
    }

    public static void setLoginSessionAccountLevel(String accountLevel) {
        // Unlike the other login-session values, the level goes into the account file, so it must
        // be written after setLoginSessionAccountID for the intended account.
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putString(KEY_LOGIN_SESSION_ACCOUNT_LEVEL, accountLevel);
        editor.commit();
    }


    public static boolean isDisplayDeliverTimeLeft() {
        SharedPreferences preferences = getPreferences(getLogInSessionAccountID());
        return preferences.getBoolean(KEY_IS_DISPLAY_DELIVER_TIME_LEFT, DEFAULT_IS_DISPLAY_BILL_EFFECTIVENESS_TIME);
    }

    public static String getLoginSessionOriginCityCode() {
        String code = getLoginSessionOriginCode();
        // The default is returned before substring runs, so the two-character "-1" never reaches
        // it.
        if ("-1".equals(code)) {
            return "-1";
        }
        // Needs at least three characters; any shorter stored code other than "-1" makes substring
        // throw StringIndexOutOfBoundsException.
        code = code.substring(0, 3);
        // A three-letter prefix, or one of the three listed numeric prefixes, is kept as is; any
        // other prefix loses its letters. For example, "SZX01" gives "SZX", "85212" gives "852",
        // and "75A12" gives prefix "75A", which fits neither case, so the result is "75".
        if (!code.matches("[a-zA-Z]{3}") && !Lists.newArrayList("886", "852", "853").contains(code)) {
            return code.replaceAll("[a-zA-Z]", "");
        }
        return code;
    }

    public static String getLoginSessionOriginCode() {
        // Returns "-1" until setLoginSessionOriginCode has stored a value.
        final String defaultLogInSessionOriginCode = DEFAULT_VALUE_LOGIN_SESSION_ORIGIN_CODE;
        SharedPreferences loginSessionPreferences = getPreferences(PREFERENCES_LOG_IN_SESSION);
        return loginSessionPreferences.getString(KEY_ORIGIN_CODE, defaultLogInSessionOriginCode);
    }

    /**
     * Most account-scoped methods call this to choose their file, so each of them also reads the
     * login-session file first.
     */
    public static String getLogInSessionAccountID() {
        final String defaultLogInSessionAccountID = DEFAULT_ACCOUNT_ID;
        SharedPreferences loginSessionPreferences = getPreferences(PREFERENCES_LOG_IN_SESSION);
        return loginSessionPreferences.getString(KEY_LOGIN_SESSION_ACCOUNT_ID, defaultLogInSessionAccountID);
    }

    public static String getLogInSessionAccountLevel() {
        SharedPreferences preferences = getPreferences(getLogInSessionAccountID());
        // Falls back to "skilled" when the account file holds no level.
        return preferences.getString(KEY_LOGIN_SESSION_ACCOUNT_LEVEL, "skilled");
    }

    public static int getDeliveryEffectivenessTime() {
        final int defaultDeliveryEffectivenessTime = DEFAULT_DELIVERY_EFFECTIVENESS_TIME;
        final SharedPreferences sharedPreferences = getPreferences(getLogInSessionAccountID());
        return sharedPreferences.getInt(KEY_DELIVERY_EFFECTIVENESS_TIME, defaultDeliveryEffectivenessTime);
    }

    public static int getReceiveEffectivenessTime() {
        final int defaultReceiveEffectivenessTime = DEFAULT_RECEIVE_EFFECTIVENESS_TIME;
        final SharedPreferences sharedPreferences = getPreferences(getLogInSessionAccountID());
        return sharedPreferences.getInt(KEY_RECEIVE_EFFECTIVENESS_TIME, defaultReceiveEffectivenessTime);
    }

    /**
     * Uses the stored text if there is any, otherwise the PropertyUtil GUI server address. Both go
     * through DataServer.ServerAddress.parseAddress, so setTcpServerAddress must store text that
     * this parser accepts.
     */
    public static DataServer.ServerAddress getTcpServerAddress() {
        final SharedPreferences sharedPreferences = getPreferences(PREFERENCES_TCP_SERVER);
        final String defaultTcpServerAddressText = PropertyUtil.propertyUtil().getGuiServerAddress();
        final String tcpServerAddressText = sharedPreferences.getString(KEY_TCP_SERVER_ADDRESS,
                defaultTcpServerAddressText);
        return DataServer.ServerAddress.parseAddress(tcpServerAddressText);
    }

    public static String getMessagePlatformNumber() {
        return PropertyUtil.propertyUtil().getMessagePlatformNumber();
    }

    public static InvoiceType getSelectedInvoiceType() {
        final SharedPreferences invoiceTypePreferences = getPreferences(PREFERENCES_INVOICE_TYPE);
        // The stored int is an ordinal from setSelectedInvoiceType and must lie within
        // InvoiceType.values(), or the array access throws. Reordering the enum constants changes
        // which type a saved ordinal selects.
        return InvoiceType.values()[invoiceTypePreferences.getInt(KEY_SELECTED_INVOICE_TYPE, DEFAULT_INVOICE_TYPE)];
    }

    /**
     * Follows the same pattern as getTcpServerAddress, with its own file and a PropertyUtil
     * default.
     */
    public static DataServer.ServerAddress getProxyServerAddress() {
        final SharedPreferences sharedPreferences = getPreferences(PREFERENCES_PROXY_SERVER);
        final String defaultProxyServerAddressText = PropertyUtil.propertyUtil().getProxyServerAddress();
        final String proxyServerAddressText = sharedPreferences.getString(KEY_PROXY_SERVER_ADDRESS, defaultProxyServerAddressText);
        return DataServer.ServerAddress.parseAddress(proxyServerAddressText);
    }

    public static String getLoginSessionAccountPassword() {
        final SharedPreferences preferences = getPreferences(PREFERENCES_LOG_IN_SESSION);
        // Returns an empty string when no password has been stored.
        return preferences.getString(KEY_LOGIN_SESSION_ACCOUNT_PASSWORD, "");
    }

    public static void setLoginSessionAccountPassword(String accountPassword) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_LOG_IN_SESSION);
        editor.putString(KEY_LOGIN_SESSION_ACCOUNT_PASSWORD, accountPassword);
        editor.commit();
    }

    public static void setLastClearDate(DateTime lastClearDate) {
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        // A null date is stored as 0, which getLastClearDate reads back as the epoch, so
        // hasExpiredData then returns true.
        editor.putLong(KEY_LOGIN_SESSION_LAST_LOGIN_DATE, (lastClearDate != null)? lastClearDate.getMillis() : 0);
        editor.commit();
    }

    public static boolean hasExpiredData() {
        // Has no yesterday rule like beforeFourAmOfSpecifiedDay's. Between midnight and 4 AM, a
        // clear done at 01:00 today still counts as expired, because 01:00 is before today's
        // 04:00. A value never set reads as the epoch and also gives true.
        return getLastClearDate().isBefore(fourAmOfToday());
    }

    /**
     * Keeps Clock.now()'s date and sets the time to 04:00:00.000; each of these helpers reads
     * Clock.now() again on its own.
     */
    private static long fourAmOfToday() {
        return Clock.now().withTime(4, 0, 0, 0).getMillis();
    }

    private static long fourAmOfYesterday() {
        return Clock.now().minusDays(1).withTime(4, 0, 0, 0).getMillis();
    }

    private static long zeroAmOfToday() {
        return Clock.now().withTime(0, 0, 0, 0).getMillis();
    }

    private static DateTime getLastClearDate() {
        final SharedPreferences lastUsedTime = getPreferences(getLogInSessionAccountID());
        // 0 when never set, which becomes the epoch in the returned DateTime.
        final long lastClearDateInMillis = lastUsedTime.getLong(KEY_LOGIN_SESSION_LAST_LOGIN_DATE, 0);
        return new DateTime(lastClearDateInMillis);
    }

    /**
     * Reads the stamp that updateLastLoginTime copied, i.e. the login before the current one.
     */
    public static boolean isFirstTimeUseAppToday() {
        return beforeFourAmOfSpecifiedDay(KEY_LAST_LOGIN_TIME_IN_MILLIS);
    }

    /**
     * Reads the current login stamp that updateCurrentLoginTime wrote.
     */
    public static boolean isCurrentLoginExpired() {
        return beforeFourAmOfSpecifiedDay(KEY_CURRENT_LOGIN_TIME_IN_MILLIS);
    }

    /**
     * Tells whether the stored stamp falls before the start of the working day, with days starting
     * at 4 AM. At 02:00 on day D the threshold is 04:00 of D-1, so a login at 23:00 of D-1 gives
     * false; at 10:00 on D the threshold is 04:00 of D, so the same login gives true. A missing
     * key reads as the epoch and gives true.
     */
    private static boolean beforeFourAmOfSpecifiedDay(String keyOfLoginTime) {
        final SharedPreferences lastUsedTime = getPreferences(PREFERENCES_LOG_IN_SESSION);
        final DateTime lastLoginTime = new DateTime(lastUsedTime.getLong(keyOfLoginTime, 0));

        // Between midnight and 4 AM the working day started at 4 AM of yesterday
        boolean beforeFourAmOfToday = Clock.now().isAfter(zeroAmOfToday()) && Clock.now().isBefore(fourAmOfToday());
        // At exactly 00:00:00.000, isAfter(midnight) is false, so today's 4 AM is used as the
        // threshold.
        return lastLoginTime.isBefore(beforeFourAmOfToday ? fourAmOfYesterday() : fourAmOfToday());
    }

    /**
     * Order matters: the old current stamp is copied into the last stamp before being overwritten.
     * Reversed, both keys would hold the new time and isFirstTimeUseAppToday would judge the new
     * login.
     */
    public static void updateLoginTime(DateTime lastLoginDate) {
        updateLastLoginTime();
        updateCurrentLoginTime(lastLoginDate);
    }

    public static void updateLastLoginTime() {
        // 0 when no current stamp exists yet, so after the first login the last stamp stays at the
        // epoch.
        long currentLoginTimeLong = getPreferences(PREFERENCES_LOG_IN_SESSION).getLong(KEY_CURRENT_LOGIN_TIME_IN_MILLIS, 0);
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_LOG_IN_SESSION);
        editor.putLong(KEY_LAST_LOGIN_TIME_IN_MILLIS, currentLoginTimeLong);
        editor.commit();
    }

    private static void updateCurrentLoginTime(DateTime lastLoginDate) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_LOG_IN_SESSION);
        // A null date is stored as 0, which reads back as the epoch and makes
        // isCurrentLoginExpired true.
        editor.putLong(KEY_CURRENT_LOGIN_TIME_IN_MILLIS, (lastLoginDate != null) ? lastLoginDate.getMillis() : 0);
        editor.commit();
    }

    public static boolean hasSetWifi() {
        // Compares the stored SSID, or the PropertyUtil default when none is stored, with the
        // empty string; after setWifiSsid("") this returns false whatever the default is.
        return !getWifiSsid().equals("");
    }

    public static void setWifiSsid(String ssid) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_WIFI_CONFIGURATION);
        editor.putString(KEY_WIFI_SSID, ssid);
        editor.commit();
    }

    public static void setWifiPwd(String pwd) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_WIFI_CONFIGURATION);
        editor.putString(KEY_WIFI_PWD, pwd);
        editor.commit();
    }

    public static String getWifiSsid() {
        final SharedPreferences sharedPreferences = getPreferences(PREFERENCES_WIFI_CONFIGURATION);
        // The PropertyUtil default applies only when the key is absent; a stored value is returned
        // even if empty.
        return sharedPreferences.getString(KEY_WIFI_SSID, PropertyUtil.propertyUtil().getDefaultWifiSsid());
    }

    public static String getWifiPwd() {
        final SharedPreferences wifiPreferences = getPreferences(PREFERENCES_WIFI_CONFIGURATION);
        return wifiPreferences.getString(KEY_WIFI_PWD, PropertyUtil.propertyUtil().getDefaultWifiPwd());
    }

    public static String getPnToken() {
        final SharedPreferences sharedPreferences = getPreferences(PREFERENCES_PN);
        return sharedPreferences.getString(KEY_PN_TOKEN, "");
    }

    public static void setPnToken(String token) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_PN);
        editor.putString(KEY_PN_TOKEN, token);
        editor.commit();
    }

    public static void setNeedUploadDeviceInfo(boolean needUpload) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_NEED_UPLOAD_DEVICE_INFO_TODAY);
        editor.putBoolean(KEY_NEED_UPLOAD_DEVICE_INFO, needUpload);
        editor.commit();
    }

    public static boolean isNeedUploadDeviceInfo() {
        // False until setNeedUploadDeviceInfo(true) has been called.
        return getPreferences(PREFERENCES_NEED_UPLOAD_DEVICE_INFO_TODAY).getBoolean(KEY_NEED_UPLOAD_DEVICE_INFO, false);
    }

    public static boolean isUSRegion() {
        // Reads the JVM default locale on each call, so a locale change shows at once.
        return Locale.getDefault().getCountry().equals("US");
    }

    public static boolean isOversea() {
        // Checks only the language code "en", whatever the country.
        return Locale.getDefault().getLanguage().equals("en");
    }

    /**
     * Takes the account ID as a parameter instead of the stored session ID, so it can read any
     * account's file; never set reads as the epoch.
     */
    public static DateTime getLastImport(String accountID) {
        final SharedPreferences preferences = getPreferences(accountID);
        long lastLoginDateInMillis = preferences.getLong(KEY_LAST_IMPORT_DATE, 0);
        return new DateTime(lastLoginDateInMillis);
    }

    public static void setLastImport(String accountID) {
        final SharedPreferences.Editor editor = getEditor(accountID);
        // Stamps the current Clock time rather than a value passed in.
        editor.putLong(Configuration.KEY_LAST_IMPORT_DATE, Clock.now().getMillis());
        editor.commit();
    }

    public static void setStaffStarDownloadedPictureUrl(String url) {
        SharedPreferences.Editor editor = getEditor(PREFERENCES_STAFF_STAR);
        editor.putString(KEY_STAFF_STAR_DOWNLOADED_PICTURE_URL, url);
        editor.commit();
    }

    public static String getStaffStarDownloadedPictureUrl() {
        SharedPreferences sharedPreferences = getPreferences(PREFERENCES_STAFF_STAR);
        return sharedPreferences.getString(KEY_STAFF_STAR_DOWNLOADED_PICTURE_URL, "");
    }

    public static void setStaffStarPictureDownloadTimeAt(DateTime dateTime) {
        SharedPreferences.Editor editor = getEditor(PREFERENCES_STAFF_STAR);
        // A null date is stored as 0.
        editor.putLong(KEY_STAFF_STAR_DOWNLOAD_TIME_AT, (dateTime != null) ? dateTime.getMillis() : 0);
        editor.commit();
    }

    public static DateTime getStaffStarPictureDownloadTimeAt() {
        final SharedPreferences loginSessionPreferences = getPreferences(PREFERENCES_STAFF_STAR);
        long downloadTime = loginSessionPreferences.getLong(KEY_STAFF_STAR_DOWNLOAD_TIME_AT, 0);
        return new DateTime(downloadTime);
    }

    public static void setSelectedInvoiceType(InvoiceType selectedInvoiceType) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_INVOICE_TYPE);
        // Stored as an ordinal, which getSelectedInvoiceType indexes back into values(); a null
        // argument throws.
        editor.putInt(Configuration.KEY_SELECTED_INVOICE_TYPE, selectedInvoiceType.ordinal());
        editor.commit();
    }

    public static String getLoginSessionFullName() {
        SharedPreferences sharedPreferences = getPreferences(Configuration.PREFERENCES_LOG_IN_SESSION);
        return sharedPreferences.getString(KEY_FULLNAME, "");
    }

    public static void setLastScanDeviceAddress(String deviceAddress){
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_DEVICE);
        editor.putString(LAST_SCAN_DEVICE_ADDRESS, deviceAddress);
        editor.commit();
    }

    public static String getLastScanDeviceAddress(){
        return getPreferences(PREFERENCES_DEVICE).getString(LAST_SCAN_DEVICE_ADDRESS, "");
    }

    /**
     * Serialises to JSON under a key built from the runtime class, in the current account file.
     * Saving a subclass instance stores it under the subclass name, so getObject with the base
     * class will not find it.
     */
    public static void saveObject(Object object){
        String json = JsonConverter.convertObjectToJson(object);
        String key = getKeyFromClass(object.getClass());
        saveJsonInSharedPreferences(key, json);
    }

    /**
     * The key comes from the class passed in; a missing key yields an empty string that still goes
     * to the converter, and defaultObject is returned whenever the converter gives null.
     */
    public static <T> T getObject(Class<T> clazz, T defaultObject){
        String json = getJsonFromSharedPreferences(getKeyFromClass(clazz));
        T object = JsonConverter.convertJsonToObject(json, TypeToken.get(clazz));
        return object != null ? object : defaultObject;
    }

    private static String getJsonFromSharedPreferences(String key) {
        final SharedPreferences preferences = getPreferences(getLogInSessionAccountID());
        return preferences.getString(key, "");
    }

    private static void saveJsonInSharedPreferences(String key, String json) {
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putString(key, json);
        editor.commit();
    }

    private static String getKeyFromClass(Class<?> aClass) {
        // For example a.b.Settings gives "A.B.SETTINGS"; two class names that differ only in case
        // share one key.
        return aClass.getName().toUpperCase();
    }

    public static void setGrownupDownloadTime(DateTime dateTime){
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        // Stored as a formatted day string rather than milliseconds, so
        // isNotTodayDownloadedGrownup compares calendar days.
        editor.putString(KEY_GROWNUP_DOWNLOADED_TIME, Clock.formatToYMD(dateTime));
        editor.commit();
    }

    public static boolean isNotTodayDownloadedGrownup(){
        SharedPreferences preferences = getPreferences(getLogInSessionAccountID());
        String downloadTime = preferences.getString(KEY_GROWNUP_DOWNLOADED_TIME, "");
        // True unless the stored string equals today's date; both sides must come from
        // Clock.formatToYMD for them to match.
        return !Clock.formatToYMD(Clock.now()).equals(downloadTime);
    }

    public static void setQueryFreightVolumeToWeightType(int type) {
        SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putInt(QUERY_FREIGHT_VOLUME_TO_WEIGHT_TYPE, type);
        editor.commit();
    }

    public static int getQueryFreightVolumeToWeightType() {
        // Defaults to type 1 when the current account has not stored one.
        return getPreferences(getLogInSessionAccountID()).getInt(QUERY_FREIGHT_VOLUME_TO_WEIGHT_TYPE, 1);
    }

    public static void setQueryFreightVolumeToWeightRateCentimeter(int rate) {
        SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putInt(QUERY_FREIGHT_VOLUME_TO_WEIGHT_RATE_CENTIMETER, rate);
        editor.commit();
    }

    public static int getQueryFreightVolumeToWeightRateCentimeter() {
        // Defaults to 6000 when never set for this account.
        return getPreferences(getLogInSessionAccountID()).getInt(QUERY_FREIGHT_VOLUME_TO_WEIGHT_RATE_CENTIMETER, 6000);
    }

    public static void setQueryFreightVolumeToWeightRateInch(int rate) {
        SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        // The inch rate is stored under QUERY_FREIGHT_VOLUME_TO_WEIGHT_RATE_RICH, the key its
        // getter reads with a default of 12000.
        editor.putInt(QUERY_FREIGHT_VOLUME_TO_WEIGHT_RATE_RICH, rate);
        editor.commit();
    }

    public static int getQueryFreightVolumeToWeightRateInch() {
        return getPreferences(getLogInSessionAccountID()).getInt(QUERY_FREIGHT_VOLUME_TO_WEIGHT_RATE_RICH, 12000);
    }

    public static boolean isSupportTinyExpressCollection() {
        // False by default for each account.
        return getPreferences(getLogInSessionAccountID()).getBoolean(QUERY_SUPPORT_COLLECT_TINY_EXPRESS, false);
    }

    public static void setSupportCollectTinyExpress(boolean supportCollectTinyExpress) {
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putBoolean(QUERY_SUPPORT_COLLECT_TINY_EXPRESS, supportCollectTinyExpress);
        editor.commit();
    }

    public static void setElectricBillNumbers(List<String> numbers){
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_ELECTRONIC_BILL);
        // Copied into a HashSet, so duplicates merge and order is lost; ["A","B","A"] is saved as
        // two entries. A null list throws.
        editor.putStringSet(ELECTRIC_BILL_NUMBER, new HashSet<String>(numbers));
        editor.commit();
    }

    public static List<String> getElectricBillNumbers(){
        final SharedPreferences preferences = getPreferences(PREFERENCES_ELECTRONIC_BILL);
        Set<String> billNumberSet = preferences.getStringSet(ELECTRIC_BILL_NUMBER, Sets.<String>newHashSet());
        // Copied into a new ArrayList in the set's iteration order, which may differ from the
        // order given to the setter; callers may change the list without touching the stored set.
        return new ArrayList<String>(billNumberSet);
    }

    public static void setEnableACRAReport(boolean enableACRAReport) {
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putBoolean(KEY_ENABLE_ACRA_REPORT, enableACRAReport);
        editor.commit();
    }

    public static boolean isEnableACRAReport() {
        final SharedPreferences preferences = getPreferences(getLogInSessionAccountID());
        // Defaults to enabled until set to false for this account.
        return preferences.getBoolean(KEY_ENABLE_ACRA_REPORT, true);
    }

    public static void setIsFirstLogin(boolean isFirstTime) {
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putBoolean(KEY_IS_FIRST_LOGIN, isFirstTime);
        editor.commit();
    }

    public static boolean isFirstLogin() {
        // True until setIsFirstLogin(false) is stored for the current account.
        return getPreferences(getLogInSessionAccountID()).getBoolean(KEY_IS_FIRST_LOGIN, true);
    }

    public static void setOfficeAutomationEnabled(boolean enabled) {
        final SharedPreferences.Editor editor = getEditor(getLogInSessionAccountID());
        editor.putBoolean(KEY_OFFICE_AUTOMATION_ENABLED, enabled);
        editor.commit();
    }

    /**
     * As the server last told at a remote login of the current account; false until then.
     */
    public static boolean isOfficeAutomationEnabled() {
        return getPreferences(getLogInSessionAccountID()).getBoolean(KEY_OFFICE_AUTOMATION_ENABLED, false);
    }

    public static void setSecondTransferBills(Set<String> billNumber) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_LOG_IN_SESSION);
        // Kept in the login-session file, not per account, so all accounts on the device share it;
        // the getter reads the same inline key.
        editor.putStringSet("second_transfer_bill", billNumber);
        editor.commit();
    }

    public static Set<String> getSecondTransferBills() {
        // Returns a new empty set when nothing has been stored.
        return getPreferences(PREFERENCES_LOG_IN_SESSION).getStringSet("second_transfer_bill", Sets.<String>newHashSet());
    }

    public static DateTime getFirstSecondTransferSaveTime() {
        // When never saved, falls back to Clock.yesterday() taken at this call, so the result
        // moves with the clock until a value is stored.
        long timeMillis = getPreferences(PREFERENCES_LOG_IN_SESSION).getLong(KEY_FIRST_SAVE_TRANSFER_TIME, Clock.yesterday().getMillis());
        return new DateTime(timeMillis);
    }

    public static void setFirstSecondTransferSaveTime(DateTime now) {
        final SharedPreferences.Editor editor = getEditor(PREFERENCES_LOG_IN_SESSION);
        // Unlike the other DateTime setters here, this one does not map null to 0; a null argument
        // throws.
        editor.putLong(KEY_FIRST_SAVE_TRANSFER_TIME, now.getMillis());
        editor.commit();
    }
}

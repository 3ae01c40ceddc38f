/*
 * Loads key-value settings from the raw app_config resource into one lazily created shared
 * Properties holder and serves typed lookups from it, each falling back to a constant default when
 * the key is absent. Feature toggles go through isFeatureEnabled, server and push settings through
 * their own getters, and setProperty overrides values in memory for later reads on the same
 * instance. A static reflection helper, separate from the settings, copies field values between
 * two objects up a class hierarchy.
 */
package com.solrodor.hht5.util;

import android.content.Context;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;
import com.solrodor.hht5.connectivity.DataServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class PropertyUtil {
    public static final String FEATURE_FUNCTION_TEST_BUILD_ENABLE = "function.test.build.enabled";
    public static final String FEATURE_MONKEY_BUILD_ENABLE = "monkey.build.enabled";

    public static final String FEATURE_DATA_IMPORTER = "feature.importer.enabled";
    public static final String FEATURE_COD_DELIVERY_LOAD_ENABLE = "feature.cod.delivery.load.enabled";
    public static final String FEATURE_LOGIN_VALIDATE_PHONE_ENABLE = "feature.login.validate.phone.enabled";
    public static final String FEATURE_PULL_ENABLE = "feature.pull.enabled";
    public static final String FEATURE_GROWNUP_ENABLE = "feature.grownup.enabled";
    public static final String FEATURE_ENCRYPTION_ENABLE = "feature.encryption.enabled";
    public static final String FEATURE_PN_ENABLE = "feature.pn.enabled";
    public static final String FEATURE_STAFF_STAR_ENABLE = "feature.staff.star.enabled";
    public static final String FEATURE_SIMPLIFY_VERSION = "feature.simplify.version.enabled";
    public static final String FEATURE_BLUETOOTH_SCANNER_ENABLE = "feature.bluetooth.scanner.enabled";
    public static final String DEFAULT_WIFI_SSID = "default.wifi.ssid";
    public static final String FEATURE_PRINT_INVOICE_ENABLE = "feature.print.invoice.enabled";

    public static final String DEFAULT_WIFI_PWD = "default.wifi.pwd";


    public static final String GUI_SERVER = "gui.server.address";
    public static final String PROXY_SERVER = "proxy.server.address";
    public static final String KEY_PN_SERVER = "pn.server.address";
    public static final String KEY_PN_APP_ID = "pn.app.id";
    public static final String KEY_TIMING_TIME = "timing.time";
    public static final String KEY_VERSION_NAME = "version.name";


    public static final String DEFAULT_GUI_SERVER_ADDRESS = "10.0.23.32:8080";
    public static final String DEFAULT_PROXY_SERVER_ADDRESS = "10.0.23.32:10010";
    public static final String DEFAULT_PN_SERVER_ADDRESS = "10.0.23.32:10086";
    public static final String DEFAULT_PN_APP_ID = "123456ABCDEF";
    public static final String DEFAULT_TIMING_TIME = "60000";

    private static final String DEFAULT_VERSION_NAME ="TEST V1.0";

    public static final String DEFAULT_FEATURE_TOGGLE_VALUE = "false";


    /**
     * Created on the first propertyUtil() call and reused afterwards, so every caller reads and
     * writes the same Properties.
     */
    private static PropertyUtil instance;

    private Properties properties;

    /**
     * Reads the resource through the application instance, so HHT5Application must already exist
     * before the first propertyUtil() call.
     */
    private PropertyUtil() {
        init(HHT5Application.getInstance());
    }

    public static PropertyUtil propertyUtil() {
        if (instance == null) {
            instance = new PropertyUtil();
        }
        return instance;
    }

    /**
     * Any key missing from the file counts as "false", so a toggle stays off unless the config
     * names it.
     */
    public boolean isFeatureEnabled(String featureName) {
        return getBoolean(featureName, DEFAULT_FEATURE_TOGGLE_VALUE);
    }

    public String getGuiServerAddress(){
        return properties.getProperty(GUI_SERVER, DEFAULT_GUI_SERVER_ADDRESS);
    }

    public String getProxyServerAddress(){
        return properties.getProperty(PROXY_SERVER,DEFAULT_PROXY_SERVER_ADDRESS);
    }

    public String getMessagePlatformNumber(){
        return properties.getProperty("sms.platform.number", "106500000000");
    }


    /**
     * Boolean.valueOf yields true only for "true" in any letter case; "yes", "1" or a misspelling
     * all give false.
     */
    private boolean getBoolean(String featureName, String defaultValue) {
        String enabled = properties.getProperty(featureName, defaultValue);
        return Boolean.valueOf(enabled);
    }

    private void init(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.app_config);
        properties = new Properties();
        // If loading fails the error is only printed; properties is already non-null, so every
        // getter still works and returns its default for keys that were not read.
        try {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the stream is closed whether or not loading succeeded.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public DataServer.ServerAddress getPnServerAddress() {
        return DataServer.ServerAddress.parseAddress(properties.getProperty(KEY_PN_SERVER, DEFAULT_PN_SERVER_ADDRESS));
    }

    public String getAppId() {
        return properties.getProperty(KEY_PN_APP_ID, DEFAULT_PN_APP_ID);
    }

    public int getTimingTime(){
        // Integer.valueOf throws NumberFormatException when the configured value is not a plain
        // integer; without the key it parses "60000".
        return Integer.valueOf(properties.getProperty(KEY_TIMING_TIME, DEFAULT_TIMING_TIME));
    }

    public String getVersionName() {
        return properties.getProperty(KEY_VERSION_NAME,DEFAULT_VERSION_NAME);
    }

    public String getDefaultWifiSsid(){
        // Without the key this returns an empty string rather than null, and the password getter
        // below does the same.
        return properties.getProperty(DEFAULT_WIFI_SSID,"");
    }

    public String getDefaultWifiPwd(){
        return properties.getProperty(DEFAULT_WIFI_PWD,"");
    }

    /**
     * Changes only the in-memory Properties of the shared instance; the raw resource is untouched,
     * so a new process reads the file values again.
     */
    public void setProperty(String key, String value){
        properties.setProperty(key, value);
    }



    // Copies every declared field of clazz and its superclasses from source to target.
    public static void copyObjectAttribute(Object source,Object target, Class<?> clazz){
        if (source == null || target == null) {
            throw  new IllegalArgumentException("源对象和目标对象不能为null");
        }
        // getDeclaredFields lists the fields declared by this exact class, private ones included,
        // but no inherited ones, which the recursive call below covers; target must be an instance
        // of clazz or field.set throws IllegalArgumentException.
        Field []fields = clazz.getDeclaredFields();
        for(Field field: fields){
            field.setAccessible(true);
            try {
                Object value = field.get(source);
                field.set(target, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Climbs one superclass per call and stops before Object; for class A extends B, fields of
        // A are copied, then those of B.
        if(clazz.getSuperclass() != Object.class){
            copyObjectAttribute(source, target, clazz.getSuperclass());
        }
    }
}

/*
 * Static helpers that read device identity, network state, the app version and storage locations
 * from Android system services, plus two public static fields for battery and signal values that
 * this class only reads back. deviceInfo gathers Configuration values, telephony identifiers,
 * build details and the info database's export date and version into one DeviceInfo. The two
 * storage-file getters resolve their File on first call under the class lock and cache it. That
 * lookup, getFileInExternalStorage, picks the newest copy among writable sibling directories of
 * the external storage root.
 */
package com.solrodor.hht5.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.connectivity.DataServer;
import com.solrodor.hht5.contracts.device.DeviceInfo;
import com.solrodor.hht5.database.InfoDatabaseHelper;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.log4j.Logger;

public class DeviceUtil {


    private static Logger log = Logger.getLogger(DeviceUtil.class);
    private static File serviceDatabaseFile;
    private static File serviceTypeFile;

    /**
     * Public and mutable; this class never assigns it and only returns it through
     * signalStrength().
     */
    public static int signalStrength;
    /**
     * Starts at 100 until other code assigns it; returned by currentBatteryPercentage().
     */
    public static int currentBatteryPercentage = 100;

    /**
     * Walks every interface and each of its addresses in enumeration order and returns the first
     * non-loopback address whose text passes the IPv4 check, so IPv6 addresses are skipped.
     * Returns an empty string when none matches or when the enumeration throws, in which case the
     * message is logged.
     */
    public static String getIp() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        return "";
    }

    /**
     * Uses the application instance rather than a caller's context; deviceInfo falls back to the
     * device id when this value is blank.
     */
    public static String getIMSI() {
        TelephonyManager telMgr = (TelephonyManager) HHT5Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telMgr.getSubscriberId();
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony device id is queried twice, once for the log line and once for the return
        // value.
        log.debug(String.format("device id -> %s", telMgr.getDeviceId()));
        return telMgr.getDeviceId();
    }

    public static boolean networkConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) HHT5Application.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static DeviceInfo deviceInfo(Context context) {
        DataServer.ServerAddress proxyServerAddress = Configuration.getProxyServerAddress();
        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.setUser(Configuration.getLogInSessionAccountID());
        deviceInfo.setUrl(proxyServerAddress.ipAddress + ":" + proxyServerAddress.port);

        deviceInfo.setModel(StringUtil.removeAllWhiteSpace(Build.MODEL));
        deviceInfo.setBrand("HHT5");
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        // Joins a fixed prefix, the trimmed app version and the default locale's country, e.g.
        // version 2.3.1 in a CN locale gives "HHT5.2.3.1.CN".
        deviceInfo.setAppInfo("HHT5" + '.' + appVersion() + '.' + Locale.getDefault().getCountry());
        deviceInfo.setDir("");
        // When the subscriber id is blank, the device id fills the IMSI field instead.
        deviceInfo.setImsi(StringUtil.isBlank(getIMSI()) ? getDeviceId(context) : getIMSI());
        deviceInfo.setSmsNumber(Configuration.getMessagePlatformNumber());
        deviceInfo.setDeviceId(getDeviceId(context));
        deviceInfo.setDatabaseLastUpdatedTime(InfoDatabaseHelper.infoDatabaseHelper().loadExportDate().toDate());
        deviceInfo.setDatabaseVersion(InfoDatabaseHelper.infoDatabaseHelper().loadDbVersion());
        deviceInfo.setPhoneNumber(getPhoneNumber(context));

        return deviceInfo;
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }


    /**
     * Reads this package's versionName and removes every run of word characters followed by a
     * hyphen, so "release-2.3.1" becomes "2.3.1". Returns an empty string if the package lookup
     * throws NameNotFoundException.
     */
    public static String appVersion() {
        String version = "";
        try {
            PackageManager manager = HHT5Application.getInstance().getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(HHT5Application.getInstance().getPackageName(), 0);
            version = packageInfo.versionName;
            version = version.replaceAll("\\w+-", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Synchronized so concurrent first calls resolve a single File; after that the cached File is
     * returned and storage is not scanned again.
     */
    public synchronized static File getServiceDatabaseFile() {
        if (serviceDatabaseFile == null) {
            serviceDatabaseFile = getFileInExternalStorage("services.db");
        }
        return serviceDatabaseFile;
    }


    public synchronized static File getServiceTypeFile() {
        if (serviceTypeFile == null) {
            serviceTypeFile = getFileInExternalStorage("service_type.txt");
        }
        return serviceTypeFile;
    }


    /**
     * Falls back to a relative File of the bare name when the storage root does not exist, its
     * parent cannot be listed, or no writable directory holds a copy. Otherwise it scans every
     * sibling of the storage root, such as other mounted cards.
     */
    private static File getFileInExternalStorage(String fileName) {
        File queryFile = new File(fileName);
        File root = Environment.getExternalStorageDirectory();
        if (!root.exists()) return queryFile;
        File[] sdCards = root.getParentFile().listFiles();
        if (sdCards == null) return queryFile;
        // Starting at 0 lets any existing copy with a positive timestamp win the first comparison;
        // on equal timestamps the earlier-listed copy is kept.
        long lastModified = 0;

        // Pick the most recently modified copy across all writable storage roots
        for (File sdCard : sdCards) {
            if (!sdCard.canWrite() || !sdCard.isDirectory()) continue;

            File queryFile2 = new File(sdCard, fileName);
            long lastModified2 = queryFile2.lastModified();
            if (queryFile2.exists() && lastModified2 > lastModified) {
                queryFile = queryFile2;
                lastModified = lastModified2;
            }
        }

        return queryFile;
    }

    /**
     * True when Build.DEVICE equals either of the two device names checked below.
     */
    public static boolean isHHT5Device() {
        return isDeviceOfSEUIC() || isDeviceOfQNWW();
    }


    public static boolean isDeviceOfSEUIC() {
        return "HHT5".equals(Build.DEVICE);
    }

    private static boolean isDeviceOfQNWW() {
        return "QNHHT5".equals(Build.DEVICE);
    }

    public static int currentBatteryPercentage() {
        return currentBatteryPercentage;
    }

    public static int signalStrength() {
        return signalStrength;
    }
}

/*
 * Decides whether the app or its database needs upgrading, using values stored in the info
 * database. Each check returns 0 when nothing newer exists. Otherwise judgeTime grades the
 * upgrade: 0 before the start date, 1 from the start date through the deadline, and 2 after the
 * deadline.
 */
package com.solrodor.hht5.upgrade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.util.Clock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpgradeUtil {
    public static  int isApkNeedUpgrade(){
        boolean verFlag = compareVersion();
        return verFlag?judgeTime():0;
    }

    /**
     * The dates are compared as strings, so they order by date only when formatToYMD and the
     * stored values share one fixed-width layout. A current date equal to the deadline still
     * returns 1, provided it is not before the start.
     */
    public static  int  judgeTime() {
        String startTime = InfoDatabaseHelper.infoDatabaseHelper().loadStartTime();
        String deadLine = InfoDatabaseHelper.infoDatabaseHelper().loadDeadLine();
        String currentDate = Clock.formatToYMD(Clock.now());
        return currentDate.compareTo(deadLine) > 0 ? 2 : (currentDate.compareTo(deadLine) <= 0 &&
            currentDate.compareTo(startTime) >= 0 ? 1 : 0);

    }
    protected static boolean compareVersion() {
        String newVersion = InfoDatabaseHelper.infoDatabaseHelper().loadNewVersion();
        String apkVersion =  getAPKVersion();
        int[] newVersionInt = splitVersion(newVersion);
        int[] apkVersionInt = splitVersion(apkVersion);

        // Components are compared from most to least significant. For example, new V1.2.0 against
        // installed V1.1.9 is equal at index 0 and returns true at index 1. Versions equal in all
        // three parts fall through and return false.
        for (int i = 0; i < 3; i++) {
            if (newVersionInt[i] > apkVersionInt[i])
                return true;
            // a lower leading component means the new version is older
            if (newVersionInt[i] < apkVersionInt[i])
                return false;
        }
        return false;
    }

    private static int[] splitVersion(String version) {
        // The whole string must match a form such as "V1.2.3". Anything else leaves {0, 0, 0}, so
        // a new version that cannot be parsed never counts as newer.
        String reg = "[Vv](\\d+)\\.(\\d+)\\.(\\d+)";
        int[] ret = new int[3];
        Matcher m = Pattern.compile(reg).matcher(version);
        if (m.matches()) {
            ret[0] = Integer.parseInt(m.group(1));
            ret[1] = Integer.parseInt(m.group(2));
            ret[2] = Integer.parseInt(m.group(3));
        }
        return ret;
    }

    private static String getAPKVersion() {
        // This fallback is returned if the package lookup throws NameNotFoundException.
        String version = "V1.0.0";
        try {
            PackageManager packageManager = HHT5Application.getInstance().getPackageManager();
            PackageInfo packInfo;
            packInfo = packageManager.getPackageInfo(HHT5Application.getInstance().getPackageName(),
                    0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static int isDbNeedUpgrade() {
        String dbVersion = InfoDatabaseHelper.infoDatabaseHelper().loadDbVersion();
        String newDbVersion = InfoDatabaseHelper.infoDatabaseHelper().loadNewDbVersion();
       // The versions are compared as plain strings, character by character, not as numbers.
       return newDbVersion.compareTo(dbVersion)>0?judgeTime():0;
    }
}

/*
 * Maps numeric customer layer codes to display labels, loaded once from the application's string
 * resources when the class initializes. The two VIP codes are exposed as constants for eligibility
 * checks.
 */
package com.solrodor.hht5.query.infoupload;

import android.util.SparseArray;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.R;

public class CustomLayerHelper {

    private static SparseArray<String> layerType = new SparseArray<String>(4);

    static {
        layerType.put(1, HHT5Application.getInstance().getString(R.string.normal_custom_monthly));
        layerType.put(8, HHT5Application.getInstance().getString(R.string.local_VIP));
        layerType.put(135, HHT5Application.getInstance().getString(R.string.middle_custom_monthly));
        layerType.put(601, HHT5Application.getInstance().getString(R.string.import_VIP));
    }

    public static int LOCAL_VIP = 8;
    public static int IMPORT_VIP = 601;

    /**
     * A null layer yields an empty string. A code other than the four mapped ones yields null from
     * the SparseArray.
     */
    public static String getLayerText(Long layer) {
        if (layer == null) {
            return "";
        }
        return layerType.get(layer.intValue());
    }
}

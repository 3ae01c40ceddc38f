// Stand-in for the vendor's USB accessory SDK, which can't be had: only what the app calls.
package com.evrovan.bluetooth.util;

import android.content.Context;

/**
 * Looks up the app's resources by name
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

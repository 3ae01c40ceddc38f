/*
 * Accepts only a non-empty app id together with a non-empty user id, device id, or both.
 */
package com.solrodor.pn.util;

import com.google.common.base.Strings;

public class PNValidator {

    public static boolean isValid(String appId, String deviceId, String userId) {
        if (Strings.isNullOrEmpty(appId) || (Strings.isNullOrEmpty(userId) && Strings.isNullOrEmpty(deviceId))) {
            return false;
        }
        return true;
    }
}

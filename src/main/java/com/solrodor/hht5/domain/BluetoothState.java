/*
 * Lists the stages and outcomes of a Bluetooth device connection, each giving its own localized
 * message through getString. Constants built with true are marked as failures in isFailed. The
 * rest use the no-argument constructor and keep the default false.
 */
package com.solrodor.hht5.domain;

import android.content.Context;

import com.solrodor.hht5.R;

public enum BluetoothState {
    NOT_SUPPORT(true) {
        public String getString(Context context) {
            return context.getString(R.string.not_support_bluetooth);
        }
    },
    BONDING {
        public String getString(Context context) {
            return context.getString(R.string.pairing);
        }
    },
    /**
     * Uses the print string resource rather than a separate connected message.
     */
    CONNECTED {
        public String getString(Context context) {
            return context.getString(R.string.print);
        }
    },
    NOT_FIND_DEVICE(true) {
        public String getString(Context context) {
            return context.getString(R.string.not_find_device);
        }
    },
    CONNECT_FAIL(true) {
        public String getString(Context context) {
            return context.getString(R.string.connect_device_fail);
        }
    },
    OPENING {
        public String getString(Context context) {
            return context.getString(R.string.opening);
        }
    },
    DISCOVERY {
        public String getString(Context context) {
            return context.getString(R.string.discovery_bluetooth);
        }
    },
    CONNECTING {
        public String getString(Context context) {
            return context.getString(R.string.connecting);
        }
    },
    OPEN_FAIL(true) {
        public String getString(Context context) {
            return context.getString(R.string.open_bluetooth_fail);
        }
    },
    PAIR_SUCCESS {
        public String getString(Context context) {
            return context.getString(R.string.pair_success);
        }
    };

    /**
     * Set by the one-argument constructor and true at construction only for NOT_SUPPORT,
     * NOT_FIND_DEVICE, CONNECT_FAIL and OPEN_FAIL.
     */
    public boolean isFailed = false;

    BluetoothState(boolean isFailed) {
        this.isFailed = isFailed;
    }

    BluetoothState() {
    }

    /**
     * Every constant overrides this method; the Context is needed to resolve the string resource
     * for the current locale.
     */
    public abstract String getString(Context context);
}

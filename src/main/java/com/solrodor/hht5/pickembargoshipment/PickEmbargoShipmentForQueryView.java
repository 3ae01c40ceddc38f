/*
 * Variant of the embargo picker fragment for queries: it loads no initial data and opens the soft
 * keyboard after a short delay.
 */
package com.solrodor.hht5.pickembargoshipment;

import android.os.Handler;
import android.os.Message;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.util.KeyboardHelper;

public class PickEmbargoShipmentForQueryView extends PickEmbargoShipmentView {

    /**
     * Overridden with no body, so no data is loaded up front.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void tryShowKeyboard() {
        // Shows the keyboard 300 ms later through a Handler message, using the application
        // instance as context.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                KeyboardHelper.showKeyboard(HHT5Application.getInstance());
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

}

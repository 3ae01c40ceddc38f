/*
 * Returns to the delivery scan screen after a delivery is finished, picking the overseas or
 * domestic variant from the configuration.
 */
package com.solrodor.hht5.deliverydetail;

import android.content.Context;
import android.content.Intent;

import com.solrodor.hht5.delivery.DeliveryScanActivity;
import com.solrodor.hht5.delivery.DeliveryScanOverseaActivity;
import com.solrodor.hht5.util.Configuration;

public class DeliveryNavigationHelper {

    public static void gotoScanActivity(Context context) {
        Intent intent = new Intent(context, Configuration.isOversea() ?
                DeliveryScanOverseaActivity.class :
                DeliveryScanActivity.class);
        // CLEAR_TOP drops screens stacked above an existing scan screen, so the detail screens are
        // not left on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}

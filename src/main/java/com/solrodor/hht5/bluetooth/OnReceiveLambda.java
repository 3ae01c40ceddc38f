/*
 * Handler for one broadcast action, called by MapBroadcastReceiver with the received intent.
 */
package com.solrodor.hht5.bluetooth;

import android.content.Context;
import android.content.Intent;

interface OnReceiveLambda {

    void onReceive(Context context, Intent intent);

}

package com.solrodor.hht5.fetchdelivery;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog shell for the app's own dialog layouts: no title bar, and a clear window, so only the
 * content view's own frame shows.
 */
public class HHTAlertDialog extends Dialog {

    public HHTAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}

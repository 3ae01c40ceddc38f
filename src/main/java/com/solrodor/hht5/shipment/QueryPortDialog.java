/*
 * A dialog with no title bar that closes when touched outside and shows a port query view. The
 * window feature is requested in the constructor, before onCreate sets the content view, because
 * Android rejects feature requests after content has been added.
 */
package com.solrodor.hht5.shipment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.solrodor.hht5.query.QueryPortContentViewForDialog;

public class QueryPortDialog extends Dialog {

    public QueryPortDialog(Context context) {
        super(context);
        initUi();
    }

    private void initUi() {
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new QueryPortContentViewForDialog(getContext()));
    }
}

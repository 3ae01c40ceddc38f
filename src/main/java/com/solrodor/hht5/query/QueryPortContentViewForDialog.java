/*
 * Port lookup view identical to its parent except that it inflates the dialog layout, which the
 * parent's construction picks up through contentResourceId.
 */
package com.solrodor.hht5.query;

import android.content.Context;

import com.solrodor.hht5.R;

public class QueryPortContentViewForDialog extends QueryPortContentView {
    public QueryPortContentViewForDialog(Context context) {
        super(context);
    }

    @Override
    protected int contentResourceId() {
        return R.layout.query_port_view_for_dialog;
    }
}

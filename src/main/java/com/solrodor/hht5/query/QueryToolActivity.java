/*
 * Query tool screen with the back image hidden; the back key is handed to the parent activity.
 */
package com.solrodor.hht5.query;

import android.view.View;

public class QueryToolActivity extends QueryToolBaseActivity {
    @Override
    protected int getBackImageViewVisibility() {
        return View.GONE;
    }

    @Override
    public void onBackPressed() {
        getParent().onBackPressed();
    }
}

/*
 * Query tool screen whose back image view is shown by returning View.VISIBLE to its base.
 */
package com.solrodor.hht5.query;

import android.view.View;

public class QueryHelperActivity extends QueryToolBaseActivity {

    @Override
    protected int getBackImageViewVisibility() {
        return View.VISIBLE;
    }
}

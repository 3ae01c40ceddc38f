/*
 * A menu row that differs from its parent only by using the config list item layout.
 */
package com.solrodor.hht5.query;

import android.content.Context;

import com.solrodor.hht5.R;

public class ConfigMenuItemView extends MainMenuItemView {
    public ConfigMenuItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.config_list_item;
    }

}

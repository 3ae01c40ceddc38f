/*
 * A menu row whose label is a check box, with a dotted line beneath it whose background can be
 * recoloured; it overrides the parent's layout-id and view-binding hooks.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.solrodor.hht5.R;
import com.solrodor.hht5.menu.MenuItemType;

public class ConfigMenuChildItemView extends MainMenuItemView {

    private CheckBox checkBox;

    private View dottedLineView;

    public ConfigMenuChildItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.config_child_item;
    }

    @Override
    protected void bindUi() {
        checkBox = (CheckBox)findViewById(R.id.check_box);
        dottedLineView = findViewById(R.id.dotted_line);
    }

    @Override
    public void updateModel(MenuItemType menuItemType, int position) {
        // Only the description text is shown; the position argument is not used here.
        checkBox.setText(menuItemType.getDescriptionText());
    }

    /**
     * colorId is a resource id, applied through setBackgroundResource.
     */
    public void setBottomLineColor(int colorId) {
        dottedLineView.setBackgroundResource(colorId);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks are routed to the check box rather than the row itself, so the listener fires
        // when the check box is tapped.
        checkBox.setOnClickListener(listener);
    }

}

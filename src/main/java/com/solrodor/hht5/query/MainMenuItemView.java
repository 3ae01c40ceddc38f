/*
 * Menu row that shows a numbered description and an icon for one menu item type; updateModel
 * writes to the views that bindUi looks up, so it only works after bindUi has run.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.menu.MenuItemType;
import com.solrodor.hht5.pickproducttype.ListViewItemView;

public class MainMenuItemView extends ListViewItemView {

    public static final String SEPARATOR = ". ";

    private TextView queryToolTypeTextView;
    private ImageView iconImageView;

    public MainMenuItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_menu_list_item_view;
    }

    @Override
    protected void bindUi() {
        iconImageView = (ImageView) findViewById(R.id.query_tool_type_ico);
        queryToolTypeTextView = (TextView) findViewById(R.id.query_type_text);
        // Colour comes from a colour state list, so the text colour can change with the row's
        // state.
        queryToolTypeTextView.setTextColor(getResources().getColorStateList(R.color.black_white));
    }

    public void updateModel(MenuItemType menuItemType, int position) {
        // Position is 0-based, so position 2 renders as "3. " followed by the description.
        queryToolTypeTextView.setText(String.valueOf(position + 1) + SEPARATOR + menuItemType.getDescriptionText());
        iconImageView.setImageResource(menuItemType.getQueryIconId());
    }

}

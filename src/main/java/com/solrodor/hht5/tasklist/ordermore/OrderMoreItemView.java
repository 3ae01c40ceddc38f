/*
 * One option row: the constructor inflates menu_style_list into this view and keeps its icon,
 * label and count views, so callers fill the row through the three setters without looking the
 * views up again.
 */
package com.solrodor.hht5.tasklist.ordermore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

/**
 * Row of an order option list: an icon, the option's label and its count.
 */
public class OrderMoreItemView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;
    private TextView countView;

    public OrderMoreItemView(Context context) {
        super(context);
        // Passing this with true attaches the layout's views as children of this row, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.menu_style_list, this, true);
        iconView = (ImageView) findViewById(R.id.filter_option_ico);
        textView = (TextView) findViewById(R.id.filter_option_text);
        countView = (TextView) findViewById(R.id.filter_option_count);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setCount(String count) {
        countView.setText(count);
    }
}

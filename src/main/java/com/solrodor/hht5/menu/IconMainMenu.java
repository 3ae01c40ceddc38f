/*
 * Menu tile with an icon, a title and a detail line, all set from XML attributes. When its enabled
 * state actually changes, it starts the inherited flip animation and flags a refresh. At the
 * flip's midpoint, a disabled tile shows only the detail and an enabled tile shows only the title.
 */
package com.solrodor.hht5.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class IconMainMenu extends AbstractMainMenu {

    private TextView titleTextView;
    private ImageView iconImageView;
    private TextView detailTextView;

    public IconMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUi() {
        // The superclass creates the animation first; the views are then inflated here so
        // applyAttributes, called after initUi by the base constructor, can fill them.
        super.initUi();
        LayoutInflater.from(getContext()).inflate(R.layout.main_menu_icon_button, this, true);

        titleTextView = (TextView) findViewById(R.id.tile);
        iconImageView = (ImageView) findViewById(R.id.icon);
        detailTextView = (TextView) findViewById(R.id.detail);
    }

    @Override
    protected void showDetail(boolean isShowDetail) {
        // Title and detail are mutually exclusive; GONE removes the hidden one from layout
        // entirely.
        detailTextView.setVisibility(isShowDetail ? View.VISIBLE : View.GONE);
        titleTextView.setVisibility(!isShowDetail ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void applyAttributes(AttributeSet attrs) {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.IconMainMenu);

        // menuEnable is not read here.
        titleTextView.setText(styledAttrs.getString(R.styleable.IconMainMenu_menuTitle));
        detailTextView.setText(styledAttrs.getString(R.styleable.IconMainMenu_menuDetail));

        Drawable icon = styledAttrs.getDrawable(R.styleable.IconMainMenu_menuIcon);
        // Without a menuIcon attribute the image from the inflated layout stays.
        if (icon != null) {
            iconImageView.setImageDrawable(icon);
        }
        // The TypedArray must not be read after recycle.
        styledAttrs.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only real changes animate. super.setEnabled sets the animation type before it starts,
        // and refresh is set right after startAnimation, before the animation's frames are
        // processed.
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
            startAnimation(animation);
            refresh = true;
        }
    }
}

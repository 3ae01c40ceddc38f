/*
 * A main menu button that inflates a title and a detail TextView into itself, fills them from the
 * menuTitle and menuDetail XML attributes, and can hide the detail line. Because applyAttributes
 * writes into views found in initUi, initUi must run first. setEnabled plays the inherited
 * animation and sets the inherited refresh flag only when the enabled state really changes.
 */
package com.solrodor.hht5.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class TextMainMenu extends AbstractMainMenu {

    private TextView titleTextView;
    private TextView detailTextView;

    public TextMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUi() {
        super.initUi();
        LayoutInflater.from(getContext()).inflate(R.layout.main_menu_text_button, this, true);
        // Looks up the id "tile" as the layout defines it.
        titleTextView = (TextView) findViewById(R.id.tile);
        detailTextView = (TextView) findViewById(R.id.detail);
    }

    @Override
    protected void showDetail(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden detail line takes no space.
        detailTextView.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    protected void applyAttributes(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextMainMenu);

        CharSequence title = typedArray.getString(R.styleable.TextMainMenu_menuTitle);
        CharSequence detail = typedArray.getString(R.styleable.TextMainMenu_menuDetail);
        // Recycling before setText is fine because both strings are already read.
        typedArray.recycle();

        titleTextView.setText(title);
        detailTextView.setText(detail);

    }

    @Override
    public void setEnabled(boolean enabled) {


        // Calling with the current state does nothing, so repeated calls do not restart the
        // animation.
        if (this.isEnabled() != enabled) {
            super.setEnabled(enabled);
            this.startAnimation(animation);
            refresh = true;
        }

    }


}

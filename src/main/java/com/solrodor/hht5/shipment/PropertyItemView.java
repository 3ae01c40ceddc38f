/*
 * Displays one titled property row. Every constructor inflates a layout holding a title and a
 * description text view and caches both. The show methods then fill the two texts and set the
 * title's background from a drawable resource id, so show can be called at any time after
 * construction.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class PropertyItemView extends LinearLayout {

    private TextView propertyTitleView;
    private TextView propertyDescriptionView;


    public PropertyItemView(Context context) {
        super(context);
        initUi();
    }

    public PropertyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public PropertyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
    }


    /**
     * Resolves the title from a string resource id, then defers to the String overload, so both
     * paths set the same three things.
     */
    public void show(int title, int backgroundId, String propertyDescription) {
        show(getResources().getString(title), backgroundId, propertyDescription);
    }

    public void show(String title, int backgroundId, String propertyDescription) {
        propertyTitleView.setText(title);
        propertyTitleView.setBackgroundResource(backgroundId);
        propertyDescriptionView.setText(propertyDescription);
    }

    private void initUi()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes findViewById on this view find the inflated children.
        inflater.inflate(R.layout.property_item_view, this, true);
        propertyTitleView = (TextView) findViewById(R.id.property_title);
        propertyDescriptionView = (TextView) findViewById(R.id.property_description_view);
    }


}

/*
 * List row for an embargo shipment. Subclasses supply the layout id, and the constructor inflates
 * that layout into this RelativeLayout and finds the name and two icon views. apply copies a view
 * model onto them, and toggleSelected marks the row selected.
 */
package com.solrodor.hht5.pickembargoshipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public abstract class EmbargoShipmentItemBaseView extends RelativeLayout {

    private TextView nameTextView;
    private View firstIcon;
    private View secondIcon;

    public EmbargoShipmentItemBaseView(Context context) {
        super(context);
        initUi();
    }

    public EmbargoShipmentItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater layoutinflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getEmbargoShipmentViewID is called from the constructor, before subclass fields are set,
        // so overrides must not depend on them.
        layoutinflater.inflate(getEmbargoShipmentViewID(), this, true);
        nameTextView = (TextView) findViewById(R.id.embargo_shipment_name);
        firstIcon = findViewById(R.id.first_icon);
        secondIcon = findViewById(R.id.second_icon);
    }

    public void apply(EmbargoItemViewModel itemViewModel) {
        nameTextView.setText(itemViewModel.embargoName);
        if (itemViewModel.firstImageViewIconId != EmbargoItemViewModel.NONE_ICON_ID) {
            firstIcon.setBackgroundResource(itemViewModel.firstImageViewIconId);
            firstIcon.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so icons stay aligned across
            // rows.
            firstIcon.setVisibility(INVISIBLE);
        }

        if (itemViewModel.secondImageViewIconId != EmbargoItemViewModel.NONE_ICON_ID) {
            secondIcon.setBackgroundResource(itemViewModel.secondImageViewIconId);
            secondIcon.setVisibility(VISIBLE);
        } else {
            secondIcon.setVisibility(INVISIBLE);
        }
    }

    public void toggleSelected(boolean isSelected) {
        setPressed(isSelected);
        setSelected(isSelected);
        // Selected rows get the dark blue background and others go transparent, replacing any
        // background from the layout.
        setBackgroundResource(isSelected ? R.drawable.dark_blue : android.R.color.transparent);
    }
    
    protected abstract int getEmbargoShipmentViewID();
}

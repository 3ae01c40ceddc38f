/*
 * List row for one payment method, built from a layout inflated into this RelativeLayout and
 * redrawn by refreshUi with the method's name and its checked state.
 */
package com.solrodor.hht5.delivery;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class CodPayTypeItemView extends RelativeLayout {
    private ImageView checkedImageView;
    private TextView payTypeNameTextView;

    public CodPayTypeItemView(Context context) {
        super(context);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated layout its child, so the IDs below are found
        // inside it.
        inflater.inflate(R.layout.cod_pay_type_item_view, this, true);

        this.checkedImageView = (ImageView) findViewById(R.id.checked);
        this.payTypeNameTextView = (TextView) findViewById(R.id.pay_type_name);
    }


    public void refreshUi(CodPayType codPayType, boolean isChecked) {
        // INVISIBLE keeps the check mark's space in the layout; a checked row also gets red text,
        // and the others get black.
        this.checkedImageView.setVisibility(isChecked ? VISIBLE : INVISIBLE);
        this.payTypeNameTextView.setText(codPayType.getResourceId());
        this.payTypeNameTextView.setTextColor(isChecked ? Color.RED : Color.BLACK);
    }
}

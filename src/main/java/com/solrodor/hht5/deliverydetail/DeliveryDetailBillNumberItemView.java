/*
 * Provides the row view used to show one bill number in the detail screen's list. Either
 * constructor inflates the row layout into this RelativeLayout and keeps its bill number TextView,
 * and setText writes the formatted number into it.
 */
package com.solrodor.hht5.deliverydetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class DeliveryDetailBillNumberItemView extends RelativeLayout {

	private TextView billNumberView;

	public DeliveryDetailBillNumberItemView(Context context) {
		super(context);
		initUi();
	}

	public DeliveryDetailBillNumberItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi();
	}

	private void initUi(){
	    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Attaching to this view makes the inflated layout its child, so the TextView lookup below
	    // finds it.
	    View view = inflater.inflate(R.layout.delivery_detail_bill_number_item, this , true);
	    this.billNumberView = (TextView) view.findViewById(R.id.bill_number);
	}

	public void setText(String billNumber){
	    this.billNumberView.setText(billNumber);
	}
}

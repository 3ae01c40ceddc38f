/*
 * Row view for one DetailItem: the constructor stores a layout id and inflates that layout into
 * this RelativeLayout, and setProblemDetail then copies the label and description into the two
 * text views found there.
 */
package com.solrodor.hht5.query.problem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class DetailItemView extends RelativeLayout {
	private TextView descriptionTextView;
	private TextView labelTextView;
	private int layoutResId;

	public DetailItemView(Context context, int layoutResId) {
		super(context);
		// The id has to be stored before initUi runs, because initUi inflates from it.
		this.layoutResId = layoutResId;
		initUi();
	}

	protected void initUi() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View container = inflater.inflate(layoutResId, this, true);
		labelTextView = (TextView) container.findViewById(R.id.label);
		descriptionTextView = (TextView) container.findViewById(R.id.description);
	}

	public void setProblemDetail(DetailItem detailItem) {
		labelTextView.setText(detailItem.getLabel());
		descriptionTextView.setText(detailItem.getDescription());
	}
}

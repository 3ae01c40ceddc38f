/*
 * A list row that shows a query type as a numbered line of text next to its icon. bindUi must have
 * run before setModel, because setModel writes into the views bindUi looks up.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.menu.MenuType;
import com.solrodor.hht5.pickproducttype.ListViewItemView;

public class QueryToolItemView extends ListViewItemView {

	public static final String SEPARATOR = ". ";

	private TextView queryToolTypeTextView;
	private ImageView queryToolTypeImageView;

	public QueryToolItemView(Context context) {
		super(context);
	}

	public QueryToolItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected int getLayoutId() {
		return R.layout.query_tool_item_view;
	}

	protected void bindUi() {
		queryToolTypeImageView  = (ImageView)this.findViewById(R.id.query_tool_type_ico);
		queryToolTypeTextView = (TextView)this.findViewById(R.id.query_type_text);
		// A color state list lets the text color follow the row's state, such as pressed or
		// selected, instead of staying fixed.
		queryToolTypeTextView.setTextColor(getResources().getColorStateList(R.color.black_white));
	}

	public void setModel(MenuType model,int position) {
		// Position is zero-based, so position 0 with description "Waybill" shows as "1. Waybill".
		queryToolTypeTextView.setText(String.valueOf(position + 1) + SEPARATOR + model.getDescriptionText());
		queryToolTypeImageView.setImageResource(model.getIconResourceId());
	}



}

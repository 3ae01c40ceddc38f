/*
 * Row view for a second-level menu. It inflates its own layout into itself when constructed;
 * refreshUi then shows the item's icon and a numbered title built from the row position.
 */
package com.solrodor.hht5.feederservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.menu.MenuItemType;

public class SecondMenuItemView extends LinearLayout{
	private ImageView iconImageView;
	private TextView titleTextView;
	public static final String SEPARATOR = ". ";

	public SecondMenuItemView(Context context) {
		super(context);
		initUi();
	}

	public SecondMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi();
	}
	
	public SecondMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUi();
	}

	private void initUi() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attach set to true makes the inflated layout a child of this
		// LinearLayout, so the findViewById calls below find the icon and title.
		layoutInflater.inflate(R.layout.second_menu_item_view, this, true);
		iconImageView = (ImageView) findViewById(R.id.icon);
		titleTextView = (TextView) findViewById(R.id.title);
		// A color state list lets the title color follow the row's state, such as focus or
		// selection.
		titleTextView.setTextColor(getResources().getColorStateList(R.color.black_white));
	}
	
	public void refreshUi(int position, MenuItemType menuItemType){
		iconImageView.setImageResource(menuItemType.getQueryIconId());
		StringBuilder titleStringBuilder = new StringBuilder();
		// Positions are zero-based, so the first row reads "1. " followed by the description text,
		// the second "2. ", and so on.
		titleStringBuilder.append(position + 1).append(SEPARATOR).append(menuItemType.getDescriptionText());
		titleTextView.setText(titleStringBuilder.toString());
	}
}

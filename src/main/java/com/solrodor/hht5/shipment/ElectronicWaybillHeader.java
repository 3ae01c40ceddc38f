/*
 * Tab strip of three buttons (sender, receiver, pay info) inflated into this layout; it tracks one
 * selected button and reports each change as an ItemType to one listener. Clicking a tab and
 * moving focus onto it both go through OnItemSelectedChangeListener. That listener repaints the
 * old tab as unselected, marks the new one selected and calls the listener. A focused tab gets its
 * own style and returns to the selected style when focus leaves. A listener must be set before the
 * first click or focus change, because it is called without a null check.
 */
package com.solrodor.hht5.shipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solrodor.hht5.R;

public class ElectronicWaybillHeader extends LinearLayout {
	private Button senderButton;
	private Button receiverButton;
	private Button expressInfoButton;
	private Button selectedButton;
	private OnItemSelectedListener onItemSelectedListener;

	public ElectronicWaybillHeader(Context context) {
		super(context);
		initUi();
	}

	public ElectronicWaybillHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi();
	}

	public ElectronicWaybillHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUi();
	}

	private void initUi() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.electronic_waybill_header, this, true);
		senderButton = (Button) findViewById(R.id.sender);
		receiverButton = (Button) findViewById(R.id.receiver);
		expressInfoButton = (Button) findViewById(R.id.pay_info);
		// Sender starts selected, matching the detail screen's initial SENDER page; only its style
		// is set here, and no listener is called.
		selectedButton = senderButton;
		refreshSelectedItem(selectedButton);
		initListener();
	}

	private void refreshSelectedItem(Button button) {
		button.setBackgroundResource(R.drawable.electronic_tab_selected);
		button.setTextColor(getResources().getColor(R.color.electronic_header_selected_color));
	}

	private void refreshUnselectedItem(Button button) {
		button.setBackgroundResource(R.drawable.transparent);
		button.setTextColor(getResources().getColor(R.color.black));
	}

	private void refreshFocusItem(Button button) {
		button.setBackgroundResource(R.drawable.electronic_tab_selected_focus);
		button.setTextColor(getResources().getColor(R.color.electronic_header_focus_color));
	}

	private void initListener() {
		senderButton.setOnClickListener(new OnItemSelectedChangeListener(ItemType.SENDER));
		receiverButton.setOnClickListener(new OnItemSelectedChangeListener(ItemType.RECEIVER));
		expressInfoButton.setOnClickListener(new OnItemSelectedChangeListener(ItemType.PAY_INFO));
		// Moving focus onto a tab selects it just as a click does.
		senderButton.setOnFocusChangeListener(new OnItemSelectedChangeListener(ItemType.SENDER));
		receiverButton.setOnFocusChangeListener(new OnItemSelectedChangeListener(ItemType.RECEIVER));
		expressInfoButton.setOnFocusChangeListener(new OnItemSelectedChangeListener(ItemType.PAY_INFO));
	}

	private void setSelectedItem(Button button) {
		// Flips the view selected states and records the new tab; callers repaint around this
		// call.
		selectedButton.setSelected(false);
		button.setSelected(true);
		selectedButton = button;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	public void selectItem(ItemType itemType) {
		switch (itemType) {
		case SENDER:
			// performClick runs the tab's click listener, so the styles change and the item
			// listener fires, just as for a user tap.
			senderButton.performClick();
			break;
		case RECEIVER:
			receiverButton.performClick();
			break;
		case PAY_INFO:
			expressInfoButton.performClick();
			break;
		}
	}

	/**
	 * 分别在触摸点击和聚焦的时候，改变导航项的样式
	 */
	private class OnItemSelectedChangeListener implements View.OnClickListener, View.OnFocusChangeListener {
		/**
		 * Fixed per instance: each button gets one instance for clicks and one for focus, six in
		 * all.
		 */
		private ItemType itemType;

		public OnItemSelectedChangeListener(ItemType itemType) {
			this.itemType = itemType;
		}

		@Override
		public void onClick(View view) {
			Button button = (Button) view;
			// Must come before setSelectedItem, because after that call selectedButton points at
			// the new tab.
			refreshUnselectedItem(selectedButton);
			setSelectedItem(button);
			refreshSelectedItem(button);
			onItemSelectedListener.onItemSelected(itemType);
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			Button button = (Button) view;
			if (hasFocus) {
				refreshUnselectedItem(selectedButton);
				setSelectedItem(button);
				refreshFocusItem(button);
				onItemSelectedListener.onItemSelected(itemType);
			} else {
				// Only the selected tab needs its normal style back; any other tab was already
				// repainted as unselected when the selection moved.
				if (selectedButton == button)
					refreshSelectedItem(selectedButton);
			}
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(ItemType itemType);
	}

	/**
	 * The ordinals are used as page keys in the detail screen's SparseArray.
	 */
	public static enum ItemType {
		SENDER, RECEIVER, PAY_INFO
	}
}

/*
 * A custom row that shows one ValueAddedItem as a checkbox with its name, a price label, two
 * warning labels and an optional number field, and keeps item and widgets in step both ways.
 * Checkbox and row clicks go to setEnabled, and typed numbers go to setInputValue. The record
 * event registered in bindModel redraws the row through refreshView. bindModel must run before the
 * user can type, because the input callbacks use item without a null check.
 */
package com.solrodor.hht5.valueadded;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.util.DecimalNormalizer;
import com.solrodor.hht5.util.StringUtil;

public class ValueAddedItemView extends FrameLayout {

    private RelativeLayout valueAddedView;
    private CheckBox itemNameView;
    private TextView itemPriceView;
    private ValueAddedItem item;
    private TextView highValuePress;
    private TextView exceedLimit;
    private EditText valueInputEditView;

    public ValueAddedItemView(Context context) {
        super(context);
        initUi();
    }

    public ValueAddedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();

    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.value_added_service_item_view, this, true);
        valueAddedView = (RelativeLayout) findViewById(R.id.value_added_view);
        itemNameView = (CheckBox) findViewById(R.id.item_name);
        itemPriceView = (TextView) findViewById(R.id.item_price);
        highValuePress = (TextView) findViewById(R.id.special_security);
        valueInputEditView = (EditText) findViewById(R.id.value_input_edit_view);
        // Clearing the field counts as an input of 0. Both paths redraw at once so the price label
        // follows the typed value.
        new DecimalNormalizer(valueInputEditView) {

            @Override
            protected void onValueChanged(float value) {
                item.setInputValue(value);
                refreshView();
            }

            @Override
            protected void onInputCleared() {
                item.setInputValue(0);
                refreshView();
            }
        };
        // On Enter, focus moves to the checkbox. Returning false lets the key event carry on to
        // other handlers.
        valueInputEditView.setOnKeyListener(new OnEnterKeyListener() {
            @Override
            public boolean onEnter(View view) {
                itemNameView.requestFocus();
                return false;
            }
        });
        exceedLimit = (TextView) findViewById(R.id.exceed_limit);
        itemNameView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Guarded because this callback can fire before bindModel has set item. The input
                // field is enabled only while the box is checked.
                if (item != null) {
                    item.setEnabled(isChecked);
                }
                valueInputEditView.setEnabled(isChecked);
                if (isChecked)
                    valueInputEditView.requestFocus();
            }
        });
    }

    public void bindModel(ValueAddedItem item) {
        this.item = item;
        // Any raise of the item's event on the record, including one from another item sharing the
        // name, redraws this row.
        item.addOnValueChangedListener(new ShipmentRecord.ModelUpdatedListener() {
            @Override
            public void onInvoke(ShipmentRecord model) {
                refreshView();
            }
        });
        refreshView();
        refreshInputEditText();
    }

    private void refreshInputEditText() {
        // String.valueOf on a float gives text such as 0.0 or 12.5.
        valueInputEditView.setText(String.valueOf(item.getInputValue()));
    }

    private void refreshView() {
        itemNameView.setText(item.getName(getContext()));
        // If the item's state differs from the box, this fires onCheckedChanged, which then calls
        // setEnabled on the item to match.
        itemNameView.setChecked(item.isEnabled());
        itemNameView.setEnabled(item.isMutable());
        // Both warning labels show only while their flag is set and the box is checked.
        if (item.isSpecialSecurityTipVisible() && itemNameView.isChecked()) {
            highValuePress.setVisibility(VISIBLE);
        } else {
            highValuePress.setVisibility(GONE);
        }
        if (item.isExceedLimit() && itemNameView.isChecked()) {
            exceedLimit.setVisibility(VISIBLE);
        } else {
            exceedLimit.setVisibility(GONE);
        }
        itemPriceView.setText(StringUtil.formatTemplateString(getContext(), R.string.price_unit, item.getPrice()));
        if (item.isEnabled()) {
            // Attached only when the item is enabled at refresh time, and not removed later. A
            // click toggles the box only while the item is mutable.
            valueAddedView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isMutable()) itemNameView.setChecked(!itemNameView.isChecked());
                }
            });
        }
        // The field is only ever made visible here, never hidden.
        if (item.isNeedInputValue()) {
            valueInputEditView.setVisibility(VISIBLE);
        }
    }

    /**
     * Reports the checkbox state, which can differ from the item's isEnabled for items that
     * override it.
     */
    public boolean isItemChecked() {
        return itemNameView.isChecked();
    }
}

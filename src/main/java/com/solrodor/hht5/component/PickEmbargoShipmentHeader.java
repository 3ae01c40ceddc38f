/*
 * Two-option header whose choice is held by a SwitchButton, where checked means LEFT and unchecked
 * means RIGHT. Taps on the left or right layout move the switch. The switch's checked-change
 * listener then marks the matching label as selected and tells the registered listener.
 * setSelectStatus and getSelectStatus move and read the same switch, so the switch is the only
 * store of the current choice.
 */
package com.solrodor.hht5.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;

public class PickEmbargoShipmentHeader extends RelativeLayout {
    private Context context;
    private TextView leftText;
    private TextView rightText;
    private View leftView;
    private View rightView;
    private SwitchButton switchButton;
    /**
     * Optional, and null until set; changes made before it is set are not reported.
     */
    private OnSelectButtonStatusChangeListener onSelectStatusChangeListener;

    public PickEmbargoShipmentHeader(Context context) {
        super(context);
        this.context = context;
        initUI();
        initListeners();
        // The switchToLeft call in initUI runs before the change listener exists, so the labels
        // are set to the LEFT style directly here.
        updateTextStyle(SelectButtonStatus.LEFT);
    }

    public PickEmbargoShipmentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI();
        initListeners();
        updateTextStyle(SelectButtonStatus.LEFT);
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.embargo_shipment_header_view, this);
        leftText = (TextView) findViewById(R.id.toggle_button_left_text);
        rightText = (TextView) findViewById(R.id.toggle_button_right_text);
        leftView = findViewById(R.id.toggle_button_left_layout);
        rightView = findViewById(R.id.toggle_button_right_layout);
        switchButton = (SwitchButton) findViewById(R.id.component_toggle_button);
        // Starts on the left option before any listener is attached.
        switchButton.switchToLeft();
    }

    private void initListeners() {
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton.switchToLeft();
            }
        });

        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton.switchToRight();
            }
        });

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isChecked true maps to LEFT, which matches getSelectStatus.
                updateTextStyle(isChecked ? SelectButtonStatus.LEFT : SelectButtonStatus.RIGHT);
                changeSelectStatusType(isChecked ? SelectButtonStatus.LEFT : SelectButtonStatus.RIGHT);
            }
        });
    }

    private void updateTextStyle(SelectButtonStatus status) {
        // Exactly one label is selected at a time, so selector-based text styles show the active
        // side.
        leftText.setSelected(status == SelectButtonStatus.LEFT);
        rightText.setSelected(status == SelectButtonStatus.RIGHT);
    }

    private void changeSelectStatusType(SelectButtonStatus type) {
        if (onSelectStatusChangeListener != null) {
            onSelectStatusChangeListener.onStatusChanged(type);
        }
    }

    public void setOnSelectStatusChangeListener(OnSelectButtonStatusChangeListener onSelectStatusChangeListener) {
        this.onSelectStatusChangeListener = onSelectStatusChangeListener;
    }

    public SelectButtonStatus getSelectStatus() {
        return switchButton.isChecked() ? SelectButtonStatus.LEFT : SelectButtonStatus.RIGHT;
    }

    /**
     * Any value other than LEFT, including null, moves the switch to the right. Label style and
     * listener updates come from the switch's change listener.
     */
    public void setSelectStatus(SelectButtonStatus status) {
        if (status == SelectButtonStatus.LEFT) {
            switchButton.switchToLeft();
        } else {
            switchButton.switchToRight();
        }
    }

    public enum SelectButtonStatus {
        LEFT,
        RIGHT
    }
    public interface OnSelectButtonStatusChangeListener {
        void onStatusChanged(SelectButtonStatus status);
    }
}

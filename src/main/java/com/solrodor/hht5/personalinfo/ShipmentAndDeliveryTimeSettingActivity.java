/*
 * Lets the user turn the display of remaining delivery time on or off and choose two time limits
 * on seek bars, one for collection and one for delivery. The listeners write every change straight
 * to Configuration, so there is no save step, and onResume reloads the stored values into the
 * controls. The check box gates the bars: setControlEnable enables or disables both bars and
 * recolours the header and value texts to match the box. Each bar's progress is the time minus a
 * fixed offset, 1 for collection and 2 for delivery, so progress 0 is the smallest time.
 */
package com.solrodor.hht5.personalinfo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.view.OnSeekBarChangeListenerAdapter;

public class ShipmentAndDeliveryTimeSettingActivity extends HHT5BaseActivity {
    private CheckBox displayTimeCheckBox;
    private SeekBar collectTimeSeekBar;
    private SeekBar deliveryTimeSeekBar;
    private ViewGroup headerViewGroup;
    private TextView deliveryTimeTextView;
    private TextView collectTimeTextView;
    private TextView timeHeaderLeftText;
    private TextView timeHeaderRightText;

    public ShipmentAndDeliveryTimeSettingActivity() {
        super(R.layout.shipment_and_delivery_time_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSettingValue();
    }

    private void initUi() {
        displayTimeCheckBox = (CheckBox) findViewById(R.id.display_time_checkbox);
        collectTimeSeekBar = (SeekBar) findViewById(R.id.collect_time_seekbar);
        deliveryTimeSeekBar = (SeekBar) findViewById(R.id.delivery_time_seekbar);
        headerViewGroup = (ViewGroup) findViewById(R.id.header_view_group);
        deliveryTimeTextView = (TextView) findViewById(R.id.delivery_time_text);
        collectTimeTextView = (TextView) findViewById(R.id.collect_time_text);
        timeHeaderLeftText = (TextView) findViewById(R.id.time_header_left_text);
        timeHeaderRightText = (TextView) findViewById(R.id.time_header_right_text);
    }

    /**
     * The labels are filled from the bar progress, not from the stored value, so a stored time
     * below the minimum shows as the minimum: a collection time of 0 gives progress 0, which is
     * shown as 1. Listeners are already attached in onCreate, so changing the box or a bar here
     * can fire them and save the mapped value back.
     */
    private void loadSettingValue() {
        getApplicationContext();
        displayTimeCheckBox.setChecked(Configuration.isDisplayDeliverTimeLeft());
        setControlEnable();
        collectTimeSeekBar.setProgress(getSeekBarProgressOfReceive(Configuration.getReceiveEffectivenessTime()));
        deliveryTimeSeekBar.setProgress(getSeekBarProgressOfDelivery(Configuration.getDeliveryEffectivenessTime()));
        collectTimeTextView.setText(String.format(getString(R.string.bill_set_time_unit),getReceiveTimeByProgress(collectTimeSeekBar.getProgress())));
        deliveryTimeTextView.setText(String.format(getString(R.string.bill_set_time_unit),getDeliveryTimeByProgress(deliveryTimeSeekBar.getProgress())));
    }

    /**
     * Each bar listener saves on every progress step, including steps made while dragging, so the
     * saved value follows the label.
     */
    private void setListener() {
        displayTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                Configuration.setDisplayDeliverTimeLeft(checked);
                setControlEnable();
            }
        });


        collectTimeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean isChange) {
                collectTimeTextView.setText(String.format(getString(R.string.bill_set_time_unit), getReceiveTimeByProgress(progressValue)));
                Configuration.setReceiveEffectivenessTime(getReceiveTimeByProgress(progressValue));
            }
        });

        deliveryTimeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean isChange) {
                deliveryTimeTextView.setText(String.format(getString(R.string.bill_set_time_unit), getDeliveryTimeByProgress(progressValue)));
                Configuration.setDeliveryEffectivenessTime(getDeliveryTimeByProgress(progressValue));
            }
        });

        // Tapping the header row flips the check box, and that goes through the check box
        // listener, so the setting is saved and the controls are updated there as well.
        headerViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCheck = displayTimeCheckBox.isChecked();
                displayTimeCheckBox.setChecked(!isCheck);
            }
        });
    }

    /**
     * Reads the box's current state, so it must run after the box is set; when unchecked, all four
     * texts take the same time colour.
     */
    private void setControlEnable() {
        collectTimeSeekBar.setEnabled(displayTimeCheckBox.isChecked());
        deliveryTimeSeekBar.setEnabled(displayTimeCheckBox.isChecked());
        timeHeaderLeftText.setTextColor(displayTimeCheckBox.isChecked()?
                getResources().getColor(R.color.bill_set_header_color) : getResources().getColor(R.color.bill_set_time_color));
        timeHeaderRightText.setTextColor(displayTimeCheckBox.isChecked()?
                getResources().getColor(R.color.bill_set_header_direction_color) : getResources().getColor(R.color.bill_set_time_color));
        deliveryTimeTextView.setTextColor(displayTimeCheckBox.isChecked()?
                getResources().getColor(R.color.bill_set_header_direction_color) : getResources().getColor(R.color.bill_set_time_color));
        collectTimeTextView.setTextColor(displayTimeCheckBox.isChecked()?
                getResources().getColor(R.color.bill_set_header_direction_color) : getResources().getColor(R.color.bill_set_time_color));
    }

    /**
     * Subtracts 1 and clamps at 0: a time of 5 gives progress 4, and a time of 1 or less gives 0.
     * getReceiveTimeByProgress reverses it, so progress 4 gives 5.
     */
    private int getSeekBarProgressOfReceive(int receiveEffectivenessTime) {
        return receiveEffectivenessTime >1? receiveEffectivenessTime-1 : 0;
    }
    /**
     * Same mapping with an offset of 2: a delivery time of 6 gives progress 4, and any time of 2
     * or less gives 0, which getDeliveryTimeByProgress turns back into 2.
     */
    private int getSeekBarProgressOfDelivery(int deliveryEffectivenessTime) {
        return deliveryEffectivenessTime >2? deliveryEffectivenessTime-2 : 0;
    }

    private int getReceiveTimeByProgress(int progress) {
        return progress +1;
    }

    private int getDeliveryTimeByProgress(int progress) {
        return progress +2;
    }
}

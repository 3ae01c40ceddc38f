/*
 * Computes a volume from whole-number length, width and height fields and turns it into a weight
 * by dividing by a configurable rate, updating both as the user types. Text watchers chain the
 * work: editing any dimension recomputes the shared volume field and writes it to the volume view,
 * which fires the weight watcher, and editing the rate fires it too. The unit radio group switches
 * the unit labels between centimetre/kg and inch/pound and loads the stored rate for that unit.
 * Starting dimensions come from the launching intent, and pressing complete returns the weight and
 * dimensions, stores the unit type and rate in Configuration, and finishes.
 */
package com.solrodor.hht5.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.HHT5BaseActivity;
import com.solrodor.hht5.view.TextWatcherAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class QueryFreightVolumeToWeightActivity extends HHT5BaseActivity {

    private EditText queryFreightLength;
    private EditText queryFreightWidth;
    private EditText queryFreightHeight;
    private TextView queryFreightLengthUnit;
    private TextView queryFreightWidthUnit;
    private TextView queryFreightHeightUnit;
    private TextView queryFreightVolume;
    private EditText queryFreightRate;
    private TextView queryFreightWeight;
    private TextView queryFreightWeightUnit;
    private RadioGroup queryFreightRadioGroup;
    private StyledButton queryFreightComplete;

    private VolumeWatcher volumeWatcher;
    private WeightWatcher weightWatcher;
    private UnitChangedListener unitChangedListener;
    private CompleteListener completeListener;
    /**
     * Last computed length × width × height, written by VolumeWatcher and read by WeightWatcher,
     * so the weight always follows the latest volume; it starts at zero, so a nonzero rate gives
     * "0.0" until dimensions are entered.
     */
    public BigDecimal volume = BigDecimal.ZERO;

    /**
     * The listeners are built here so they already exist when onCreate wires them to the views.
     */
    public QueryFreightVolumeToWeightActivity(){
        super(R.layout.query_freight_volume_to_weight);
        volumeWatcher = new VolumeWatcher();
        weightWatcher = new WeightWatcher();
        unitChangedListener = new UnitChangedListener();
        completeListener = new CompleteListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Order matters: initUi fills the view fields that initListener uses, and listeners are
        // attached before initData so that setting the intent's dimensions and the rate fires the
        // watchers and fills in volume and weight.
        super.onCreate(savedInstanceState);
        initUi();
        initListener();
        initData();
    }


    private void initData() {
        queryFreightLength.setText(getIntent().getStringExtra("length"));
        queryFreightWidth.setText(getIntent().getStringExtra("width"));
        queryFreightHeight.setText(getIntent().getStringExtra("height"));

        // Type 1 means centimetre; any other stored value selects inch.
        int type = Configuration.getQueryFreightVolumeToWeightType();
        int rateCentimeter = Configuration.getQueryFreightVolumeToWeightRateCentimeter();
        int rateInch = Configuration.getQueryFreightVolumeToWeightRateInch();

        queryFreightRadioGroup.check(type == 1 ? R.id.queryFreightRadioButtonCentMeter:R.id.queryFreightRadioButtonInch);
        // Runs after check(), so the rate shown is set here even if the radio change listener
        // already wrote one.
        queryFreightRate.setText(type == 1? "" + rateCentimeter : "" + rateInch);
    }

    private void initListener() {
        queryFreightLength.addTextChangedListener(volumeWatcher);
        queryFreightWidth.addTextChangedListener(volumeWatcher);
        queryFreightHeight.addTextChangedListener(volumeWatcher);

        queryFreightVolume.addTextChangedListener(weightWatcher);
        queryFreightRate.addTextChangedListener(weightWatcher);
        queryFreightRadioGroup.setOnCheckedChangeListener(unitChangedListener);

        queryFreightComplete.setOnClickListener(completeListener);
    }

    private void initUi() {
        queryFreightComplete = (StyledButton) findViewById(R.id.queryFreightComplete);
        queryFreightRadioGroup= (RadioGroup) findViewById(R.id.queryFreightRadioGroup);

        queryFreightWeightUnit = (TextView) findViewById(R.id.queryFreightWeightUnit);
        queryFreightWeight = (TextView) findViewById(R.id.queryFreightWeight);

        queryFreightRate= (EditText) findViewById(R.id.queryFreightRate);
        queryFreightVolume = (TextView) findViewById(R.id.queryFreightVolume);

        queryFreightHeightUnit = (TextView) findViewById(R.id.queryFreightHeightUnit);
        queryFreightHeight = (EditText) findViewById(R.id.queryFreightHeight);

        queryFreightWidthUnit = (TextView) findViewById(R.id.queryFreightWidthUnit);
        queryFreightWidth = (EditText) findViewById(R.id.queryFreightWidth);

        queryFreightLengthUnit = (TextView) findViewById(R.id.queryFreightLengthUnit);
        queryFreightLength = (EditText) findViewById(R.id.queryFreightLength);

        setActivityTitle(getString(R.string.volume_to_weight_title));
        hideSearchButton();
    }

    /**
     * Example: 10, 20 and 30 give a volume of 6000; empty or non-integer text such as "1.5" counts
     * as 0, making the volume 0.
     */
    private class VolumeWatcher extends TextWatcherAdapter {
        @Override
        public void afterTextChanged(Editable editable) {
            BigDecimal length = new BigDecimal(loadIntValue(queryFreightLength)); //长
            BigDecimal width = new BigDecimal(loadIntValue(queryFreightWidth)); //宽
            BigDecimal height = new BigDecimal(loadIntValue(queryFreightHeight)); //高

            volume = (length.multiply(width)).multiply(height);
            // Setting this text fires WeightWatcher, which is registered on the volume view.
            queryFreightVolume.setText(volume.toString());
        }
    }


    private class WeightWatcher extends TextWatcherAdapter{
        @Override
        public void afterTextChanged(Editable editable) {

            BigDecimal rate = new BigDecimal(loadIntValue(queryFreightRate));
            // an empty or zero rate gives no weight
            if (rate.signum() == 0) {
                queryFreightWeight.setText("");
                return;
            }
            // Keeps one decimal, rounding half up: 6000 / 5000 gives 1.2 and 6250 / 5000 gives
            // 1.3.
            BigDecimal weight = volume.divide(rate,1, RoundingMode.HALF_UP );
            queryFreightWeight.setText(weight.toString());
        }
    }

    /**
     * Centimetre values are the default, and only the inch button's id switches to inch labels and
     * rate. Only the labels change; the entered dimensions are not converted. Writing the rate
     * text fires WeightWatcher, so the weight is recomputed with the new rate.
     */
    private class UnitChangedListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {

            String distanceUnit = getString(R.string.centimeter);
            String weightUnit = getString(R.string.calculate_price_kg);
            int rate = Configuration.getQueryFreightVolumeToWeightRateCentimeter();
            if (i == R.id.queryFreightRadioButtonInch){
                distanceUnit = getString(R.string.inch);
                weightUnit = getString(R.string.pound);
                rate = Configuration.getQueryFreightVolumeToWeightRateInch();
            }

            queryFreightLengthUnit.setText(distanceUnit);
            queryFreightWidthUnit.setText(distanceUnit);
            queryFreightHeightUnit.setText(distanceUnit);
            queryFreightWeightUnit.setText(weightUnit);

            queryFreightRate.setText(String.valueOf(rate));
        }
    }

    /**
     * Returns 0 for empty text, non-integer text or a number outside int range, because the parse
     * error is swallowed; callers treat 0 as no value.
     */
    private int loadIntValue(TextView tv){
        String strInt = tv.getText().toString();
        int value = 0;
        try{
            value = Integer.parseInt(strInt);
        }catch (NumberFormatException e){

        }
        return value;
    }


    private class CompleteListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Extras are added to the intent that started this activity, and that same intent is
            // returned, so any extras it already carried go back as well. The weight is whatever
            // the weight view shows, which is empty when the rate is 0.
            Intent intent = getIntent().putExtra("weight",queryFreightWeight.getText().toString());
            intent.putExtra("length", queryFreightLength.getText().toString());
            intent.putExtra("width", queryFreightWidth.getText().toString());
            intent.putExtra("height", queryFreightHeight.getText().toString());
            setResult(RESULT_OK, intent);

            saveData();
            finish();

        }
    }

    private void saveData() {
        // Any checked id other than the centimetre button, including none checked, saves type 2,
        // and the rate is stored under the matching unit's setting.
        int type = queryFreightRadioGroup.getCheckedRadioButtonId() == R.id.queryFreightRadioButtonCentMeter ? 1 : 2;

        Configuration.setQueryFreightVolumeToWeightType(type);
        if (type == 1){
            Configuration.setQueryFreightVolumeToWeightRateCentimeter(loadIntValue(queryFreightRate));
        } else {
            Configuration.setQueryFreightVolumeToWeightRateInch(loadIntValue(queryFreightRate));
        }
    }
}

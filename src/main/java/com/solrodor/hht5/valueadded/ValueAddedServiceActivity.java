/*
 * Shows the value-added service screen for the shipment held by the ShipmentWorkflow singleton.
 * onCreate looks up four item views, loads a fuel fee rate and a night collection fee into the
 * shipment record, and binds each view to the item model that the record returns. The record is
 * the shared state: the complete button reads it back to check the insurance and extra fee
 * entries. When those checks pass, the activity returns RESULT_OK with an empty Intent and
 * finishes.
 */
package com.solrodor.hht5.valueadded;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.FuelFeeRate;
import com.solrodor.hht5.domain.ModelLoader;
import com.solrodor.hht5.domain.NightCollectionFee;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.listeners.OnEnterKeyListener;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.ShipmentBaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

/**
 * 增值服务Activity
 */
public class ValueAddedServiceActivity extends ShipmentBaseActivity {

    private ValueAddedItemView valueFuelView;
    private ValueAddedItemView valueInsuranceView;
    private ValueAddedItemView extraFeeItemView;
    private EditText extraInputEditView;
    private Button completeButton;
    private ValueAddedItemView nightCollectionFeesView;


    /**
     * Passes the screen layout and the complete button label string to the shipment base activity.
     */
    public ValueAddedServiceActivity() {
        super(R.layout.value_added_content_view, R.string.complete_button);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initUi must run before the bind calls, which use the view fields it sets. The record is
        // fetched once and shared by all four binds.
        initUi();
        ShipmentRecord record = ShipmentWorkflow.shipmentWorkflow().shipmentRecord();
        bindValueInsurance(record);
        bindFuelFeeRate(record);
        bindNightCollectionFees(record);
        bindExtraFee(record);

    }


    private void bindExtraFee(ShipmentRecord record) {

        final ExtraFeeItem extraFeeItem = record.getExtraFeeItem();
        extraFeeItemView.bindModel(extraFeeItem);
    }


    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        // Hands each touch and the two value input fields (insurance and extra fee) to
        // KeyboardHelper before normal dispatch. The event is always passed on, so this method
        // never consumes a touch itself.
        KeyboardHelper.hideKeyBoardWhenNotInView(getApplicationContext(), ev,
                valueInsuranceView.findViewById(R.id.value_input_edit_view),
                extraFeeItemView.findViewById(R.id.value_input_edit_view));

        return super.dispatchTouchEvent(ev);
    }


    private void bindValueInsurance(ShipmentRecord record) {

        final ValueInsuranceItem item = record.getValueInsuranceItem();
        valueInsuranceView.bindModel(item);
    }


    private void bindFuelFeeRate(ShipmentRecord record) {

        loadFuelFeeRate(record);
        // The rate is read from the record once load returns. A fuel rate of 0 hides the fuel row,
        // but the row is still bound to its item.
        if (record.getFuelFeeRate().getFuelRate() == 0) {
            valueFuelView.setVisibility(View.GONE);
        }
        final FuelFeeItem fuelFee = record.getFuelFeeItem();
        valueFuelView.bindModel(fuelFee);
    }


    private void bindNightCollectionFees(final ShipmentRecord record) {

        loadNightCollectionFee(record);
        final NightCollectionItem nightCollectionFeeItem = record.getNightCollectionItem();
        // Unlike the fuel row, visibility is set both ways here: the row is shown when the fee
        // applies and gone otherwise.
        nightCollectionFeesView.setVisibility(record.getNightCollectionFee().isApplicable() ? View.VISIBLE : View.GONE);
        nightCollectionFeesView.bindModel(nightCollectionFeeItem);
    }


    private void loadFuelFeeRate(final ShipmentRecord record) {

        FuelFeeRateLoader loader = new FuelFeeRateLoader();
        loader.setOnLoadedListener(new ModelLoader.OnLoadedListener<FuelFeeRate>() {

            @Override
            public void onLoaded(final FuelFeeRate result) {

                // Stores the loaded rate on the shared record, where bindFuelFeeRate reads it
                // right after load.
                record.setFuelFeeRate(result);
            }
        });

        loader.load(record);
    }


    private void loadNightCollectionFee(final ShipmentRecord record) {

        NightCollectionFeeLoader nightCollectionFeeLoader = new NightCollectionFeeLoader();
        nightCollectionFeeLoader.setOnLoadedListener(new ModelLoader.OnLoadedListener<NightCollectionFee>() {

            @Override
            public void onLoaded(final NightCollectionFee result) {

                record.setNightCollectionFee(result);
            }
        });

        nightCollectionFeeLoader.load(record);
    }


    @Override
    protected void onCompleteButtonClicked() {

        // With insurance checked, a declared value above 300000 keeps the screen open without a
        // message. A value of exactly 0 shows the input error toast. For example, a value of 500
        // passes on to the extra fee check.
        if (checkedInsuranceItem()) {
            if (ShipmentWorkflow.shipmentWorkflow().shipmentRecord().getDeclaredValue() > 300000f) {
                return;
            } else if (ShipmentWorkflow.shipmentWorkflow().shipmentRecord().getDeclaredValue() == 0f) {
                showMessageWhenValueAddedError();
                return;
            }
        }

        // A checked extra fee item with a price of 0 also blocks completion with the same toast.
        // An unchecked item is not checked at all.
        if (checkedExtraItem() && ShipmentWorkflow.shipmentWorkflow().shipmentRecord().getExtraFeePrice() == 0f) {
            showMessageWhenValueAddedError();
            return;
        }

        goToNextView();
    }


    private void showMessageWhenValueAddedError() {

        Toast.makeText(getApplicationContext(), getString(R.string.tip_value_added_service_input_error), Toast.LENGTH_LONG)
                .show();
    }


    private boolean checkedExtraItem() {

        return extraFeeItemView.isItemChecked();
    }


    private boolean checkedInsuranceItem() {

        return valueInsuranceView.isItemChecked();
    }


    private void goToNextView() {

        // The empty Intent carries no data, so the caller only learns RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();

    }


    private void initUi() {

        setActivityTitle(R.string.additional_services);
        valueFuelView = (ValueAddedItemView) findViewById(R.id.value_fuel_item);
        valueInsuranceView = (ValueAddedItemView) findViewById(R.id.value_insurance_item);
        nightCollectionFeesView = (ValueAddedItemView) findViewById(R.id.night_collection_fees_item);

        extraFeeItemView = (ValueAddedItemView) findViewById(R.id.extra_fee_item);
        extraInputEditView = (EditText) extraFeeItemView.findViewById(R.id.value_input_edit_view);
        completeButton = (Button) findViewById(R.id.complete_button);

        // Pressing enter in the extra fee field moves focus to the complete button instead of
        // completing the screen.
        extraInputEditView.setOnKeyListener(new OnEnterKeyListener() {

            @Override
            public boolean onEnter(final View v) {

                return completeButton.requestFocus();
            }
        });

        valueInsuranceView.requestFocus();
    }

}

/*
 * Drives the shipment detail screen: it binds the workflow's shared shipment record to a
 * ShipmentDetailView, sends the view's search and click callbacks to picker activities, and writes
 * their results back in onActivityResult. Completing the form validates it, stores the consignee
 * phone and looks that phone up in the blacklist. An empty lookup advances the workflow at once; a
 * match shows a dialog whose OK button advances. onDestroy clears the route input, value-added
 * choices and weight, because the record is held by the workflow and outlives this screen.
 */
package com.solrodor.hht5.shipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.blacklist.BlacklistExactlyLoaderByTel;
import com.solrodor.hht5.domain.Blacklist;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.domain.ModelLoader;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ProductType;
import com.solrodor.hht5.domain.RouteInput;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.pickdestination.PickDestinationActivity;
import com.solrodor.hht5.pickproducttype.PickProductTypeActivity;
import com.solrodor.hht5.util.Constants;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.util.StringUtil;
import com.solrodor.hht5.valueadded.ValueAddedItem;
import com.solrodor.hht5.valueadded.ValueAddedServiceActivity;
import com.solrodor.hht5.view.ShipmentBaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

public class ShipmentDetailActivity extends ShipmentBaseActivity {

    /**
     * Separates the order label from the order serial number in the title built by initTitle.
     */
    private static final String FOUR_BLANKS = "    ";
    private BlacklistDialogFragment blacklistDialogFragment;
    private ShipmentDetailView shipmentDetail;
    private BlacklistExactlyLoaderByTel blacklistLoader;

    public ShipmentDetailActivity() {
        super(R.layout.shipment_detail_content_view, R.string.next_button);
    }

    private ShipmentRecord getRecord() {
        return ShipmentWorkflow.shipmentWorkflow().shipmentRecord();
    }

    @Override
    protected void onDestroy() {
        // These resets undo what this screen entered into the shared record; each value-added item
        // is both disabled and zeroed, so a later visit starts with none selected.
        getRecord().setRouteInput(RouteInput.EMPTY);
        for (ValueAddedItem valueAddedItem : getRecord().getValueAddedItems()) {
            valueAddedItem.setEnabled(false);
            valueAddedItem.setInputValue(0);
        }
        getRecord().setWeight(0);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must exist before initListener, which registers its loaded listener.
        blacklistLoader = new BlacklistExactlyLoaderByTel();
        // initUi must run before initListener, because initListener attaches callbacks to
        // shipmentDetail and blacklistDialogFragment, which initUi creates; the reverse order
        // would throw a NullPointerException.
        initUi();
        initListener();
        initTitle();

        ShipmentWorkflow.addActivity(this);
    }

    private void initUi() {

        shipmentDetail = (ShipmentDetailView) findViewById(R.id.shipment_detail);

        shipmentDetail.setRecord(getRecord());

        blacklistDialogFragment = new BlacklistDialogFragment();
    }

    private void initListener() {
        shipmentDetail.setOnDestinationSearchedListener(
                new ShipmentDetailView.OnSearchedListener() {

            @Override
            public void onSearch(String cityCode) {
                Intent intent = new Intent(ShipmentDetailActivity.this, PickDestinationActivity.class);
                intent.putExtra("location_city_code", cityCode);
                // onActivityResult takes the city code from the "location" extra.
                startActivityForResult(intent, Constants.REQUEST_CODE_DESTINATION);
            }

        });

        shipmentDetail.setOnProductTypeSearchedListener(
                new ShipmentDetailView.OnProductTypeSearchedListener() {

                    @Override
                    public void onSearch(float weight, String cityCode, ProductType productTypeOne, PricingRule pricingRule) {
                        // Both a weight and a destination must be present, otherwise the click
                        // does nothing. The weight, city code, product type and pricing rule
                        // passed to this callback are not forwarded to the picker.
                        if (!shipmentDetail.notExistWeight() && !shipmentDetail.notExistDestination()) {
                            Intent intent = new Intent(ShipmentDetailActivity.this, PickProductTypeActivity.class);
                            // The result is handled by updateShipmentInfo.
                            startActivityForResult(intent, Constants.REQUEST_CODE_PRODUCT_TYPE);
                        }
                    }
                });

        shipmentDetail.setOnValueAddedClickListener(
                new ShipmentDetailView.OnValueAddedClickListener() {

                    @Override
                    public void onValueAddedClick() {
                        // Value-added services can only be opened once a destination is set.
                        if (!shipmentDetail.notExistDestination()) {
                        	Intent intent = new Intent(ShipmentDetailActivity.this, ValueAddedServiceActivity.class);
                        	// This request has no case in onActivityResult, so its result goes
                        	// only to the base class.
                        	startActivityForResult(intent, Constants.REQUEST_CODE_VALUE_ADD);
                        }
                    }

                });

        shipmentDetail.setOnCompleteListener(new ShipmentDetailView.OnCompleteListener() {

            @Override
            public void onComplete() {
                onCompleteButtonClicked();
            }

        });

        blacklistDialogFragment.setOnOkButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirming the blacklist dialog advances the workflow despite the match.
                ShipmentWorkflow.shipmentWorkflow().advance(ShipmentDetailActivity.this);
            }

        });

        blacklistLoader.setOnLoadedListener(new ModelLoader.OnLoadedListener<Blacklist>() {

            @Override
            public void onLoaded(Blacklist blacklist) {
                // This is an identity check against the Blacklist.EMPTY sentinel, so any other
                // Blacklist object takes the dialog branch.
                if (blacklist == Blacklist.EMPTY) {
                    ShipmentWorkflow.shipmentWorkflow().advance(ShipmentDetailActivity.this);
                } else {
                    blacklistDialogFragment.setMessage(blacklist.getDisplayText());
                    blacklistDialogFragment.show(getSupportFragmentManager(), "BlacklistDialog");
                }
            }
        });

        shipmentDetail.addDestinationCodeTextEmptyWatcher();

    }

    @Override
    protected void onCompleteButtonClicked() {
        tryComplete();
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch outside the detail view's edit texts hides the soft keyboard; the event is still
		// dispatched normally.
		KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, shipmentDetail.getEditTextViews());
    	return super.dispatchTouchEvent(ev);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent skips both the switch and the call to super, so the base class only
        // sees results that carry data.
        if (data != null) {
            switch (requestCode) {
                case Constants.REQUEST_CODE_DESTINATION:
                    shipmentDetail.updateDestinationView(
                            ((Location)data.getSerializableExtra("location")).getCityCode());
                    break;
                case Constants.REQUEST_CODE_EMBARGO_SHIPMENT:
                	// For this request the intent's contents are not read; a named event is raised
                	// on the record instead.
                	getRecord().raiseEvent("embargoShipmentChanged");
                    break;
                case Constants.REQUEST_CODE_PRODUCT_TYPE:
                	updateShipmentInfo(data);
                	break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateShipmentInfo(Intent data) {
		// Weight falls back to 1 when the result has no "weight" extra. A missing pricing rule
		// comes back as null and is stored as it is.
		float weight = data.getFloatExtra("weight", 1f);
		PricingRule pricingRule = (PricingRule)data.getSerializableExtra("pricing_rule");
		shipmentDetail.getRecord().setPricingRule(pricingRule);
        shipmentDetail.getRecord().setWeight(weight);
	}

	private void tryComplete() {
        // Nothing happens when validation fails. On success the phone is stored in the record
        // before the blacklist load, whose listener decides whether to advance.
        if (shipmentDetail.validate()) {
            getRecord().setConsigneePhone(shipmentDetail.getConsigneePhoneText());
            blacklistLoader.load(shipmentDetail.getConsigneePhoneText());
        }
    }

    private void initTitle() {
    	// Without an order number the title is the collect label. With one, it is the order label,
    	// four spaces and the serial number, for example "<order label>    7".
    	setActivityTitle(StringUtil.isBlank(getRecord().getOrderNumber()) ?
    			getString(R.string.collect_button_text) :
    			getString(R.string.order) + FOUR_BLANKS + getRecord().getOrderSerialNumber());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Window attach and detach are forwarded to the detail view after the base class handles
        // them.
        shipmentDetail.onActivityAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shipmentDetail.onActivityDetachedFromWindow();
    }

}

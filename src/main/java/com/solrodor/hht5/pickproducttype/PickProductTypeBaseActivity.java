/*
 * A base screen for choosing a product type: a header takes the weight and shows the price, and a
 * list shows the pricing rules that match the shipment's route, weight and product type. Changes
 * to the weight in the shared model trigger a delayed reload of the rules through
 * PricingRuleLoader. When the load finishes, the list is refilled and the best match is clicked,
 * which stores that rule in the model. Freight listeners then refresh the header's total.
 * Subclasses supply the button label and decide what onCompleteButtonClicked does.
 */
package com.solrodor.hht5.pickproducttype;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.PricingRule;
import com.solrodor.hht5.domain.ShipmentRecord;
import com.solrodor.hht5.shipment.SpecialProductTypeFragment;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.OnItemSelectedListenerAdapter;
import com.solrodor.hht5.view.ShipmentBaseActivity;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

import org.jetbrains.annotations.NotNull;

public abstract class PickProductTypeBaseActivity extends ShipmentBaseActivity {

    /**
     * Milliseconds to wait after a pricing-rule invalidation before reloading. Each invalidation
     * posts its own reload.
     */
    private static final int DELAY_EXECUTE_TIME = 300;

    private PricingRuleLoader pricingRuleLoader;
    /**
     * True from the start of a load until the loader reports back; onRestart uses it to redo a
     * load that onStop aborted.
     */
    private boolean pricingRulesLoadPending;

    private PickProductTypeHeaderView headerView;
    private ListView productTypeListView;
    private ProductTypeListAdapter adapter;
    private EditText weightInput;
    private PickProductTypeModel model;

    public PickProductTypeBaseActivity(int nextButtonResourceId) {
        super(R.layout.pick_product_type, nextButtonResourceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model must exist before initUI, which reads it and registers listeners on it. The
        // loader must exist before loadPricingRules calls it.
        initModel();
        initUI();
        initLoader();
        loadPricingRules();
    }

    private void initModel() {
        ShipmentWorkflow workflow = ShipmentWorkflow.shipmentWorkflow();
        ShipmentRecord shipmentRecord = workflow.shipmentRecord();
        model = new PickProductTypeModel(shipmentRecord.getWeight(), shipmentRecord.getRouteInfo(), shipmentRecord.getProductType());
    }

    private void initLoader() {
        pricingRuleLoader = new PricingRuleLoader();
        pricingRuleLoader.setOnLoadedListener(new PricingRuleLoader.OnPricingRulesLoadedHandler() {
            @Override
            public void onLoaded(PricingRuleLoader.LoadPricingRuleResult result) {
                pricingRulesLoadPending = false;
                adapter.setPricingRules(result.pricingRules);
                adapter.notifyDataSetChanged();
                // Goes through the list's item click listener with no row view, using the index as
                // both position and id, so the best match is selected in the adapter and stored in
                // the model as if tapped.
                productTypeListView.performItemClick(null, result.bestMatchIndex, result.bestMatchIndex);
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(@NotNull MotionEvent ev) {
        // Hides the keyboard for touches outside the weight input, then lets the touch continue as
        // normal.
        KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, weightInput);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tryShowKeyboard();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending loads are aborted on stop. An interrupted load is started again in onRestart.
        pricingRuleLoader.abort();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when the last load did not report back before the stop.
        if (pricingRulesLoadPending) {
            loadPricingRules();
        }
    }

    private void initUI() {
        productTypeListView = (ListView) findViewById(R.id.pick_product_type_list_view);
        headerView = (PickProductTypeHeaderView) findViewById(R.id.pick_product_type_header_view);
        // The weight input lives inside the header view, so it is looked up there.
        weightInput = (EditText)headerView.findViewById(R.id.pick_product_type_weight_input);
        headerView.setOnWeightChangedListener(new PickProductTypeHeaderView.OnWeightChangedListener() {
            @Override
            public void onWeightChanged(float weight) {
                // The header also sends Float.NaN when the input is cleared, so NaN can reach the
                // model here.
                getModel().setWeight(weight);
            }
        });
        headerView.setWeight(getModel().getWeight());

        adapter = new ProductTypeListAdapter(getApplicationContext(), getModel());
        adapter.bindListView(productTypeListView);

        // A weight change fires the pricing-rule invalidation, so the rules are reloaded for the
        // new weight after the delay.
        model.addPricingRuleInvalidListener(new PickProductTypeModel.OnPickProductTypeChangedListener() {
            @Override
            public void onInvoke(PickProductTypeModel value) {
                weightInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPricingRules();
                    }
                }, DELAY_EXECUTE_TIME);
            }
        });

        productTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                selectProductItem();
            }
        });

        productTypeListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter acts on key release only; returning false still lets the list do its
                // default key handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    onCompleteButtonClicked();
                }
                return false;
            }
        });

        // Highlighting a row with keys selects its pricing rule just as a tap does.
        productTypeListView.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                selectProductItem();
            }
        });

        // Freight is invalidated by changes to both weight and pricing rule, so the header total
        // follows either one.
        model.addFreightChanged(new PickProductTypeModel.OnPickProductTypeChangedListener() {
            @Override
            public void onInvoke(PickProductTypeModel value) {
                headerView.setTotalPrice(value.getFreight());
            }
        });
    }

    protected void tryShowKeyboard() {
        // When DeviceUtil.isHHT5Device reports true the keyboard is hidden; otherwise it is shown
        // on each resume.
        if(DeviceUtil.isHHT5Device()){
            KeyboardHelper.hideKeyboard(getApplicationContext(), weightInput);
        } else {
            KeyboardHelper.showKeyboard(getApplicationContext());
        }
    }

    private boolean isSpecialProductType(PricingRule currentPricingRule) {
        // The product type name is compared with a localized string resource, so the match depends
        // on the current locale's text.
        return currentPricingRule.getProductType().getName().equals(getString(R.string.special_product_type));
    }

    private void showFragment() {
        SpecialProductTypeFragment fragment = new SpecialProductTypeFragment();
        fragment.show(getSupportFragmentManager(), "specialProductTypeFragment");
    }

    private void loadPricingRules() {
        PickProductTypeModel model = getModel();
        // The criteria capture the model's route, weight and product type at the moment the load
        // starts.
        PricingRuleLoader.LoadPricingRuleCriteria criteria = new PricingRuleLoader.LoadPricingRuleCriteria(model.getRouteInfo(), model.getWeight(), model.getProductType());
        pricingRulesLoadPending = true;
        pricingRuleLoader.load(criteria);
    }

    private void selectProductItem() {
        // The model is updated before the special-type check, so the dialog opens with the new
        // rule already stored.
        PricingRule currentPricingRule = adapter.getCurrentPricingRule();
        getModel().setPricingRule(currentPricingRule);
        if (isSpecialProductType(currentPricingRule)) {
            showFragment();
        }
    }

    protected PickProductTypeModel getModel() {
        return model;
    }
}

/*
 * Base screen for the steps of a shipment flow. It builds the whole layout in code: a navigation
 * bar on top and, beneath it, a content area with a shipment header, the subclass's own layout and
 * a complete button at the bottom. The subclass picks its content layout and button text through
 * the constructor and handles the button in onCompleteButtonClicked. The header is bound to the
 * shared workflow's shipment record but starts hidden. Touch events can hide the soft keyboard
 * when a subclass names views that should keep it open.
 */
package com.solrodor.hht5.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrodor.hht5.R;
import com.solrodor.hht5.shipment.ShipmentInfoHeaderView;
import com.solrodor.hht5.shipment.ShipmentInfoHeaderViewModel;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

public abstract class ShipmentBaseActivity extends BaseNavigationActivity {

    private ShipmentInfoHeaderView shipmentInfoHeaderView;
    private Button completeButton;
    private int shipmentContentViewId;
    private int nextButtonTextId;

    /**
     * Android creates activities through a no-argument constructor, so each subclass supplies one
     * that passes its layout and string ids here.
     */
    protected ShipmentBaseActivity(int contentLayoutId, int nextButtonTextId) {
        this.shipmentContentViewId = contentLayoutId;
        this.nextButtonTextId = nextButtonTextId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must run first, since the later steps use the header and button it creates.
        setView();
        initNavBar();
        initShipmentInfoHeader();
        initNextButton();
    }

    private void setView() {
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; its layout params come from the addView call further down.
        View navigationView = inflater.inflate(R.layout.navigation, null);
        RelativeLayout contentLayout = new RelativeLayout(this);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        shipmentInfoHeaderView = (ShipmentInfoHeaderView) View.inflate(this, R.layout.shipment_info, null);
        contentLayout.addView(shipmentInfoHeaderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        completeButton = (Button) View.inflate(this, R.layout.complete_button, null);

        // The button's 146 by 42 size is in density-independent units turned into pixels; at
        // density 2.0 it becomes 292 by 84 pixels, while the bottom margin of 10 is applied as raw
        // pixels.
        final float scale = getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (146 * scale),
                (int) (42 * scale));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, 10);
        contentLayout.addView(completeButton, layoutParams);

        View centerView = View.inflate(this, shipmentContentViewId, null);
        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // These rules depend on the inflated header and button carrying the ids shipment_info and
        // complete_button; with them the subclass layout fills the space between the two.
        centerLayoutParams.addRule(RelativeLayout.BELOW, R.id.shipment_info);
        centerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.complete_button);
        contentLayout.addView(centerView, centerLayoutParams);

        mainLayout.addView(navigationView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(contentLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mainLayout);
    }

    private void initNextButton() {
        completeButton.setText(getString(nextButtonTextId));
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompleteButtonClicked();
            }
        });
    }

    private void initShipmentInfoHeader() {
        // The model is built from the record the shared ShipmentWorkflow holds when this screen is
        // created.
        ShipmentInfoHeaderViewModel shipmentInfoHeaderViewModel = ShipmentInfoHeaderViewModel.initShipmentInfoHeaderViewModel(ShipmentWorkflow.shipmentWorkflow().shipmentRecord());
        shipmentInfoHeaderView.setModel(shipmentInfoHeaderViewModel);
        // The header starts hidden, and nothing in this class makes it visible again.
        shipmentInfoHeaderView.setVisibility(View.GONE);
    }

    protected void hideShipmentInfoHeaderView() {
        shipmentInfoHeaderView.setVisibility(View.GONE);
    }

    protected abstract void onCompleteButtonClicked();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Compared by reference with the shared empty array, so the keyboard helper runs only when
        // a subclass returns another array; the event is passed on to super either way.
        if (getNotHideKeyBoardView() != HHT5BaseActivity.EMPTY_VIEWS) {
            KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, getNotHideKeyBoardView());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses override this to list the views whose touches should not hide the keyboard.
     */
    public View[] getNotHideKeyBoardView() {
        return HHT5BaseActivity.EMPTY_VIEWS;
    }
}

/*
 * Base for destination pickers. It hosts PickDestinationFragment in the pick_destination_view
 * layout and hides the soft keyboard on touches outside the fragment's input view. It also passes
 * the fragment's chosen city on to subclasses. The fragment is looked up in initUi during
 * onCreate, so getCurrentCity needs onCreate to have run first.
 */
package com.solrodor.hht5.pickdestination;

import android.os.Bundle;
import android.view.MotionEvent;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.util.KeyboardHelper;
import com.solrodor.hht5.view.ShipmentBaseActivity;

public abstract class PickDestinationBaseActivity extends ShipmentBaseActivity {
    protected PickDestinationFragment pickDestinationFragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches that arrive before initUi has found the fragment skip the keyboard check.
        if(pickDestinationFragment!=null){
            KeyboardHelper.hideKeyBoardWhenNotInView(PickDestinationBaseActivity.this, ev,pickDestinationFragment.getNotHideKeyBoardView());
        }
        return super.dispatchTouchEvent(ev);
    }
    public PickDestinationBaseActivity(int customButtonTextId) {
        // The button text id is passed to ShipmentBaseActivity together with the shared layout.
        super(R.layout.pick_destination_view, customButtonTextId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    protected void initUi() {
        pickDestinationFragment = (PickDestinationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        setActivityTitle(R.string.service_range);
    }

    protected Location getCurrentCity() {
        return pickDestinationFragment.getCurrentCity();
    }
}

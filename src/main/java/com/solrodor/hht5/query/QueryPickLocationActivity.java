/*
 * Activity that hosts a PickDestinationFragment and a complete button. On complete, it returns the
 * fragment's current city as the "location" extra with RESULT_OK, using Location.EMPTY when there
 * is none, so the caller always receives a location. Touch events hide the keyboard unless they
 * fall within the view the fragment names.
 */
package com.solrodor.hht5.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.domain.Location;
import com.solrodor.hht5.pickdestination.PickDestinationFragment;
import com.solrodor.hht5.util.KeyboardHelper;

public class QueryPickLocationActivity extends FragmentActivity {

    private StyledButton completeButton;
    private PickDestinationFragment pickDestinationFragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment field is set in initUi, so touches arriving before that skip the keyboard
        // check.
        if (pickDestinationFragment != null) {
            KeyboardHelper.hideKeyBoardWhenNotInView(this, ev, pickDestinationFragment.getNotHideKeyBoardView());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_pick_location_activity);
        initUi();

    }

    private void initUi() {
        pickDestinationFragment = new PickDestinationFragment();
        // The fragment replaces whatever is in the container, and its view is the one used by
        // dispatchTouchEvent and onFinish.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pickDestinationFragment).commit();

        completeButton = (StyledButton) findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinish();
            }
        });
    }

    protected void onFinish() {
        Intent data = new Intent();
        Location location = pickDestinationFragment.getCurrentCity();
        if (location == null) {
            location = Location.EMPTY;
        }
        data.putExtra("location", location);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}

/*
 * Destination picker that returns the chosen city to its caller as the "location" extra with
 * RESULT_OK and closes when the complete button is pressed.
 */
package com.solrodor.hht5.pickdestination;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Location;

public class PickDestinationActivity extends PickDestinationBaseActivity {

    public PickDestinationActivity() {
        super(R.string.complete_button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so this title replaces the one the base initUi sets.
        setActivityTitle(R.string.query_destination_text);
    }

    @Override
    protected void onCompleteButtonClicked() {
        saveResult();
        finish();
    }

    private void saveResult() {
        Intent data = new Intent();
        // With no city chosen Location.EMPTY is sent, so the extra is never null.
        data.putExtra("location", getCurrentCity() == null ? Location.EMPTY : getCurrentCity());
        setResult(Activity.RESULT_OK, data);
    }
}

/*
 * Delivery detail screen cut down to one path: the failure button is hidden and the success button
 * is relabelled as complete. This runs after super.onCreate so that the views already exist.
 */
package com.solrodor.hht5.delivery;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrodor.hht5.R;
import com.solrodor.hht5.deliverydetail.DeliveryDetailActivity;

public class NormalDeliveryDetailActivity extends DeliveryDetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    private void initUi() {
        View deliveryFailureButton = findViewById(R.id.failure_button);
        Button deliverySuccessButton = (Button) findViewById(R.id.success_button);

        deliveryFailureButton.setVisibility(View.GONE);
        deliverySuccessButton.setText(getString(R.string.complete_button));
    }

}

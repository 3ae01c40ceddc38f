/*
 * Shows a fixed under-construction screen whose only control, the complete button, closes the
 * activity.
 */
package com.solrodor.hht5.personalinfo;

import android.os.Bundle;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.StyledButton;
import com.solrodor.hht5.view.KeyUpBaseActivity;

public class UnderConstructionActivity extends KeyUpBaseActivity {
    private StyledButton okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.under_construction);
        initUi();
        initListener();
    }


    private void initListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Must run after setContentView in onCreate, because the button is looked up in that layout.
     */
    private void initUi() {
        okButton = (StyledButton) findViewById(R.id.complete_button);
    }
}

/*
 * Screen that shows the text from the intent extra outOfScopeRemark under a fixed title, with the
 * search button hidden.
 */
package com.solrodor.hht5.query;

import android.os.Bundle;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class OutOfScopeRemarkActivity extends HHT5BaseActivity {

    public OutOfScopeRemarkActivity() {
        super(R.layout.out_of_scope_remark);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        hideSearchButton();
        setActivityTitle(getString(R.string.out_of_scope_remark_title));
        // If the extra is absent this is null, and the text view is left blank.
        String remark = getIntent().getStringExtra("outOfScopeRemark");
        final TextView remarkTextView = (TextView)findViewById(R.id.remark);
        remarkTextView.setText(remark);
    }

}

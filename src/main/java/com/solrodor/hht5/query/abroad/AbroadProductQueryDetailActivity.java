/*
 * Shows the product remark passed in under the extra "abroad_product_query_detail", which the
 * product query screen sends when a product with a non-empty remark is tapped. Views are bound
 * before the text is set, and the search button is hidden.
 */
package com.solrodor.hht5.query.abroad;

import android.os.Bundle;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.view.HHT5BaseActivity;

/**
 * 产品说明
 */


public class AbroadProductQueryDetailActivity extends HHT5BaseActivity {
    private TextView detailTextView;

    public AbroadProductQueryDetailActivity() {
        super(R.layout.abroad_product_query_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUi();

        String remark = getIntent().getStringExtra("abroad_product_query_detail");
        detailTextView.setText(remark);
    }

    private void initUi() {
        detailTextView = (TextView) findViewById(R.id.detail_text_view);

        hideSearchButton();
        setActivityTitle(R.string.abroad_product_detail_text);
    }
}

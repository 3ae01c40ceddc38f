/*
 * Row view for a postcode range that shows the begin and end values of one Postcode in the two
 * text views that bindUi looks up.
 */
package com.solrodor.hht5.query;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Postcode;
import com.solrodor.hht5.pickproducttype.ListViewItemView;

public class PostcodeListItemView extends ListViewItemView {

    private TextView postcodeEnd;
    private TextView postcodeBegin;

    public PostcodeListItemView(Context context) {
        super(context);
    }

    public PostcodeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.query_abroad_postcode_item;
    }

    @Override
    protected void bindUi() {
        postcodeEnd = (TextView) findViewById(R.id.postcode_end);
        postcodeBegin = (TextView) findViewById(R.id.postcode_begin);
    }

    /**
     * Needs the views found by bindUi; each getter's text goes straight into its own view with no
     * formatting.
     */
    public void setModel(Postcode postcode) {
        postcodeEnd.setText(postcode.getPostcodeEnd());
        postcodeBegin.setText(postcode.getPostcodeBegin());
    }
}

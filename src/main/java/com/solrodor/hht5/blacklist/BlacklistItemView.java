/*
 * List row that shows one blacklist entry. Each of the four optional fields is hidden together
 * with its container when blank, while the display text is always set. The text views are looked
 * up in bindUi and stay null until it has run, so setModel needs bindUi first.
 */
package com.solrodor.hht5.blacklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Blacklist;
import com.solrodor.hht5.pickproducttype.ListViewItemView;
import com.solrodor.hht5.util.StringUtil;

public class BlacklistItemView extends ListViewItemView {

    private TextView customerNameView;
    private TextView customerTelView;
    private TextView companyNameView;
    private TextView addressView;
    private TextView displayText;

    public BlacklistItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.query_tool_blacklist_item_view;
    }

    @Override
    protected void bindUi() {
        customerNameView = (TextView) findViewById(R.id.customer_name);
        customerTelView = (TextView) findViewById(R.id.customer_tel);
        companyNameView = (TextView) findViewById(R.id.company_name);
        addressView = (TextView) findViewById(R.id.address);
        displayText = (TextView) findViewById(R.id.display_text);
    }

    public void setModel(Blacklist blacklist) {
        setViewDisplayFor(customerNameView, blacklist.getCustomName());
        setViewDisplayFor(customerTelView, blacklist.getCustomTel());
        setViewDisplayFor(companyNameView, blacklist.getCompName());
        setViewDisplayFor(addressView, blacklist.getAddress());
        displayText.setText(blacklist.getDisplayText());
    }

    /**
     * Hides the TextView's parent rather than the TextView, so anything sharing that container
     * disappears with it. For example, a blank address sets the parent to GONE, and a later
     * non-blank one makes it VISIBLE again, which matters for reused rows.
     */
    private void setViewDisplayFor(TextView textView, String text) {
        int visibility = StringUtil.isBlank(text) ? View.GONE : View.VISIBLE;
        textView.setText(text);
        ((View)textView.getParent()).setVisibility(visibility);
    }

}

/*
 * Draws one customer row by inflating the row layout into itself and showing the company name. As
 * a Checkable inside a single-choice ListView, it is told by the list whether it is checked. A
 * checked row shows its selection mark and highlighted text, and an unchecked row hides the mark
 * and uses black text.
 */
package com.solrodor.hht5.invoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Customer;

public class CustomerItemView extends RelativeLayout implements Checkable {

    private TextView customerNameView;
    private View markView;
    private boolean checked;

    public CustomerItemView(Context context) {
        super(context);
        initUi();
    }

    public CustomerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public CustomerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi();
    }

    private void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this RelativeLayout, and
        // the returned view is this layout itself.
        View contentView = inflater.inflate(R.layout.company_info, this, true);

        customerNameView = (TextView) contentView.findViewById(R.id.customer_name_view);
        markView = contentView.findViewById(R.id.selected_mark);
    }

    @Override
    public void setChecked(boolean checked) {
        // The ListView calls this while drawing rows, so a recycled row view is repainted to match
        // its new position's state.
        if (checked) {
            markView.setVisibility(View.VISIBLE);
            customerNameView.setTextColor(getResources().getColor(R.color.delivery_item_time_font_normal));
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when the selection changes.
            markView.setVisibility(View.INVISIBLE);
            customerNameView.setTextColor(getResources().getColor(R.color.black));
        }
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void toggle() {
        this.checked = !this.checked;
    }

    /**
     * Only the company name is shown; other Customer fields are not displayed.
     */
    public void setModel(Customer customer) {
        customerNameView.setText(customer.getCompanyName());
    }
}

/*
 * Adapts a list of bill number strings for a ListView through HHT5BaseAdapter's buildView and
 * updateView hooks. buildView inflates a bill_number_list_item row, and updateView writes the
 * formatted number for a position into it. Rows appear in the list's own order, and the list is
 * used as given.
 */
package com.solrodor.hht5.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.BillNumberHelper;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.List;

public class BillNumberListAdapter extends HHT5BaseAdapter {
    private Context context;
    private List<String> billNumbers;

    public BillNumberListAdapter(Context context, List<String> billNumbers) {
        this.context = context;
        this.billNumbers = billNumbers;
    }

    @Override
    protected void updateView(View view, int position) {
        TextView billNumberTextView = (TextView) view.findViewById(R.id.bill_number_in_list_item);
        String billNumber = getItem(position);
        // The stored numbers stay raw; formatting is applied only for display.
        billNumberTextView.setText(BillNumberHelper.formatBillNumber(billNumber));
    }

    @Override
    protected View buildView(ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root with attachToRoot false returns the bare row, so layout params declared on
        // its root element are not applied here.
        return inflater.inflate(R.layout.bill_number_list_item, null, false);
    }

    @Override
    public int getCount() {
        return billNumbers.size();
    }

    @Override
    public String getItem(int i) {
        return billNumbers.get(i);
    }
}

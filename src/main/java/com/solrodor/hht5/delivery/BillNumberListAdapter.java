/*
 * List adapter that shows an append-only list of bill numbers, each in a TextView inflated from a
 * layout. Rows show the format produced by BillNumberHelper, while the stored strings stay as
 * added. Callers grow the list through addBillNumber or addBillNumbers, which refresh any attached
 * list view.
 */
package com.solrodor.hht5.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.BillNumberHelper;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BillNumberListAdapter extends BaseAdapter {
    private List<String> items = Lists.newArrayList();
    private LayoutInflater layoutInflater;

    public BillNumberListAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, which holds because items are only appended, never removed or
        // reordered.
        return position;

    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text is rewritten.
        TextView view = (convertView == null) ? buildView() : (TextView) convertView;
        updateView(view, position);
        return view;
    }

    protected void updateView(TextView view, int position) {
        view.setText(BillNumberHelper.formatBillNumber(getItem(position)));
    }

    protected TextView buildView() {
        return (TextView) layoutInflater.inflate(R.layout.bill_number_text, null);
    }

    public void addBillNumber(String billNumber) {
        // A single number is wrapped in a one-element list so both entry points share the notify
        // step.
        addBillNumbers(Arrays.asList(billNumber));
    }

    public void addBillNumbers(List<String> billNumbers) {
        items.addAll(billNumbers);
        notifyDataSetChanged();
    }
}

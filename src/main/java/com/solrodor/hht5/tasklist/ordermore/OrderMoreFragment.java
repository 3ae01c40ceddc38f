/*
 * Shows every OrderOption as a numbered row with its current item count, marks the chosen option
 * as checked, and passes taps to the hosting activity. onCreateView inflates the ListView, and
 * onViewCreated then attaches the adapter and click listener to it. A row's position is the
 * option's ordinal, so the adapter, the click handler and getIndex all rely on the order of
 * OrderOption.values().
 */
package com.solrodor.hht5.tasklist.ordermore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.tasklist.TaskListActivity;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class OrderMoreFragment extends Fragment {
    private ListView menuList;

    private OrderOption orderOption;

    /**
     * Must run only after onCreateView has set menuList, or the call below throws a
     * NullPointerException.
     */
    public void setOrderOption(OrderOption orderOption) {
        this.orderOption = orderOption;
        menuList.setItemChecked(getIndex(), true);
    }

    private int getIndex() {
        // Enums compare by ordinal and values() is in ordinal order, so the binary search returns
        // the ordinal. For example, SHIPMENT_WITH_ORDER gives 3. A null option gives -1.
        return orderOption == null ? -1 : Arrays.binarySearch(OrderOption.values(), orderOption);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuList = (ListView) inflater.inflate(R.layout.task_list_menu, container, false);
        return menuList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuList.setAdapter(new OptionAdapter(getActivity()));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to an enum constant. The host must be a
                // TaskListActivity, or the cast throws a ClassCastException.
                OrderOption orderOption = OrderOption.values()[position];
                ((TaskListActivity) getActivity()).selected(orderOption);
            }
        });
    }

    private class OptionAdapter extends ArrayAdapter {
        OptionAdapter(Context context) {
            // Resource id 0 is passed because getView builds its own row view and never inflates a
            // layout.
            super(context, 0, OrderOption.values());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderMoreItemView orderMoreItemView = new OrderMoreItemView(parent.getContext());
            OrderOption orderOption = OrderOption.values()[position];
            // Numbering is one-based, so position 0 shows as "1. " followed by the display name.
            String displayName = (position + 1) + ". " + orderOption.getDisplayName();
            orderMoreItemView.setText(displayName);
            // loadCount runs the option's whole query each time this row is drawn.
            orderMoreItemView.setCount(orderOption.loadCount() + "");
            return orderMoreItemView;
        }
    }
}

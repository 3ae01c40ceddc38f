/*
 * Shows one row per OrderOption value, each with an icon, a numbered label and a count from
 * loadCount. Tapping a row opens ReportListActivity with the row position. Counts are reloaded
 * when the fragment resumes and when an "action.cod_download" broadcast arrives; that receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.solrodor.hht5.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.solrodor.hht5.R;
import com.solrodor.hht5.shipment.ReportListActivity;
import com.solrodor.hht5.tasklist.ordermore.OrderMoreItemView;
import com.solrodor.hht5.tasklist.ordermore.OrderOption;

public class ReportFragment extends BusinessFragment {
    private OptionAdapter adapter;
    /**
     * Created once with the fragment, so the same receiver object is registered again on each
     * resume.
     */
    private BroadcastReceiver receiver = new CodDownloadReceiver();

    public ReportFragment() {
        super();
    }

    @Override
    protected void clickItem(int position) {
        Intent intent = new Intent(getActivity(), ReportListActivity.class);
        // The position equals the OrderOption ordinal, because rows follow OrderOption.values()
        // order.
        intent.putExtra("selected_order_option", position);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            // Rebinds the rows so each count is loaded again after returning to this screen.
            adapter.notifyDataSetChanged();
        }

        if (getActivity() != null) {
            // Pairs with the unregister in onPause.
            getActivity().registerReceiver(receiver, new IntentFilter("action.cod_download"));
        }
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected MenuItemType[] initMenuItemTypes() {
        // No menu item types here; rows come from the option adapter instead.
        return new MenuItemType[0];
    }

    @Override
    protected ListAdapter getAdapter() {
        // Built once on first request and reused, so onResume and the receiver notify the same
        // adapter the list shows.
        if (adapter == null)
            adapter = new OptionAdapter(getActivity());

        return adapter;
    }

    private class OptionAdapter extends ArrayAdapter {
        /**
         * Indexed by row position: the seven icons must match the count and order of OrderOption
         * values, or a row past index 6 throws.
         */
        private int[] drawable = new int[]{
                R.drawable.ic_cod_delivery,
                R.drawable.ic_cod_delivery_processed,
                R.drawable.ic_shipment_without_order,
                R.drawable.ic_shipment_with_order,
                R.drawable.ic_abnormal_shipment_with_order,
                R.drawable.ic_normal_delivery_menu,
                R.drawable.ic_abnormal_delivery,
        };

        OptionAdapter(Context context) {
            // Resource id 0 because getView builds its own row views and never inflates that
            // resource.
            super(context, 0, OrderOption.values());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderMoreItemView orderMoreItemView;
            if (convertView == null) {
                orderMoreItemView = new OrderMoreItemView(parent.getContext());
            } else {
                orderMoreItemView = (OrderMoreItemView) convertView;
            }

            // Example: position 0 gives the label "1. " followed by the first option's display
            // name.
            OrderOption orderOption = OrderOption.values()[position];

            // 设置按钮图标
            orderMoreItemView.setIcon(getResources().getDrawable(drawable[position]));
            // 设置按钮文本
            String itemText = (position + 1) + ". " + orderOption.getDisplayName();
            orderMoreItemView.setText(itemText);
            // 设置数量
            orderMoreItemView.setCount("" + orderOption.loadCount());

            return orderMoreItemView;
        }
    }

    private class CodDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    }
}

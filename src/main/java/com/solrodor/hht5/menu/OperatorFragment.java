/*
 * Builds the operator's main menu from eight fixed items, each with a label, an icon and a
 * callback run when the item is chosen. Most callbacks start an activity from a prepared Intent;
 * one starts the shipment workflow and one asks a DeliveryExchangeFragment to fetch deliveries.
 * That fragment is added to the host activity and a receiver is registered in onActivityCreated;
 * the receiver is unregistered in onDestroy. Shipment order or delivery change broadcasts make the
 * adapter notify, so every row is bound again and labels that read counts, such as
 * WithOrderMenuType, are recomputed.
 */
package com.solrodor.hht5.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.solrodor.hht5.R;
import com.solrodor.hht5.delivery.DeliveryExchangeFragment;
import com.solrodor.hht5.delivery.DeliveryScanActivity;
import com.solrodor.hht5.delivery.FailureDeliveryScanActivity;
import com.solrodor.hht5.feederservice.SecondTierFeederMenuActivity;
import com.solrodor.hht5.finance.UserFinanceActivity;
import com.solrodor.hht5.query.MainMenuItemView;
import com.solrodor.hht5.shipment.ShipmentListActivity;
import com.solrodor.hht5.util.CreditCardUtil;
import com.solrodor.hht5.util.HHT5BaseAdapter;
import com.solrodor.hht5.workflow.ShipmentWorkflow;

public class OperatorFragment extends BusinessFragment {

    private FragmentManager supportFragmentManager;
    private RefreshBroadcastReceiver broadcastReceiver;
    private DeliveryExchangeFragment deliveryExchangeFragment;

    public OperatorFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity's manager, so the exchange fragment belongs to the activity rather than
        // being nested in this fragment.
        supportFragmentManager = getActivity().getSupportFragmentManager();
        registerBroadcastReceiver();
        initDeliveryExchangeFragment();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void registerBroadcastReceiver() {
        broadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.shipment.order.changed");
        // Either of these two actions triggers a refresh of the menu rows.
        intentFilter.addAction("action.delivery.changed");

        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    protected void refreshMenuList() {
        ((OperatorAdapter) menuListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected OperatorAdapter getAdapter() {
        // Returns a new adapter on each call.
        return new OperatorAdapter();
    }

    @Override
    protected MenuItemType[] initMenuItemTypes() {

        // Order here is the item order; the adapter reads enableMenuItemTypes, not this array
        // directly. Constructor argument order differs by type: MenuItemType takes label, icon,
        // callback; WithOrderMenuType and CreditCardMenuItemType take label, callback, icon;
        // FetchDeliveryMenuType takes no label id.
        return new MenuItemType[]{
                new WithOrderMenuType(R.string.order_consign, new OnItemSelectedCallbackAdapter(ShipmentListActivity.class), R.drawable.ic_order_consign),
                new MenuItemType(R.string.collect_button_text, R.drawable.ic_collect_button, new MenuItemType.OnItemSelectedCallback() {
                    @Override
                    public void onItemSelected() {
                        ShipmentWorkflow.shipmentWorkflow().commence(getActivity());
                    }
                }),
                new MenuItemType(R.string.normal_delivery_menu, R.drawable.ic_normal_delivery_menu, new OnItemSelectedCallbackAdapter(DeliveryScanActivity.class)),
                new MenuItemType(R.string.abnormal_delivery_text, R.drawable.ic_failure_delivery, new OnItemSelectedCallbackAdapter(FailureDeliveryScanActivity.class)),
                new FetchDeliveryMenuType(new MenuItemType.OnItemSelectedCallback() {
                    @Override
                    public void onItemSelected() {
                        // Reads the deliveryExchangeFragment field only when the item is chosen,
                        // so it does not matter whether this array is built before
                        // onActivityCreated sets the field.
                        deliveryExchangeFragment.fetchDelivery();
                    }
                }, R.drawable.ic_exchange_menu),
                new CreditCardMenuItemType(R.string.credit_card_payment, new OnItemSelectedCallbackAdapter(CreditCardUtil.getCreditCardIntent()), R.drawable.ic_credit_card_menu),
                new MenuItemType(R.string.my_finance, R.drawable.ic_finance_menu, new OnItemSelectedCallbackAdapter(UserFinanceActivity.class)),
                new MenuItemType(R.string.second_feeder_service, R.drawable.ic_second_feeder_service_menu, new OnItemSelectedCallbackAdapter(SecondTierFeederMenuActivity.class)),
        };
    }

    private void initDeliveryExchangeFragment() {
        deliveryExchangeFragment = new DeliveryExchangeFragment();
        // commit is asynchronous, so the fragment is attached to android.R.id.content on a later
        // pass of the main thread, not on return.
        supportFragmentManager.beginTransaction().add(android.R.id.content, deliveryExchangeFragment).commit();
    }


    class OperatorAdapter extends HHT5BaseAdapter<MainMenuItemView> {

        @Override
        protected void updateView(MainMenuItemView operatorItemView, int position) {
            // Binds the item at the position and passes the position along too.
            operatorItemView.updateModel(enableMenuItemTypes[position], position);
        }

        @Override
        protected MainMenuItemView buildView(ViewGroup parent) {
            return new MainMenuItemView(getActivity());
        }

        @Override
        public int getCount() {
            return enableMenuItemTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return enableMenuItemTypes[position];
        }

    }

    private class OnItemSelectedCallbackAdapter implements MenuItemType.OnItemSelectedCallback {
        private Intent gotoActivityIntent;

        private OnItemSelectedCallbackAdapter(Class gotoActivityClass) {
            // The Intent is built at construction with getActivity(), so the menu array has to be
            // created while the fragment is attached.
            this.gotoActivityIntent = new Intent(getActivity(), gotoActivityClass);
        }

        private OnItemSelectedCallbackAdapter(Intent intent) {
            this.gotoActivityIntent = intent;
        }

        @Override
        public void onItemSelected() {
            // The same Intent instance is started on every selection.
            getActivity().startActivity(gotoActivityIntent);
        }

    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each matching broadcast while registered, between onActivityCreated and
            // onDestroy.
            refreshMenuList();
        }
    }
}

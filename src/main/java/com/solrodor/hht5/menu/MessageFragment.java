/*
 * Lists the session account's internal messages in the list inherited from MenuFragment, reloading
 * them from the runtime database on each resume and whenever an "INTERNAL_MESSAGE" broadcast
 * arrives. The receiver is registered in onActivityCreated and unregistered in onDestroy, so the
 * two must stay paired. Tapping a message that is not yet viewed first marks it viewed in the
 * database by job id and cancels the status bar notification, then opens the detail screen with
 * the message text; a viewed message only opens the detail screen.
 */
package com.solrodor.hht5.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.personalinfo.notificationcenter.NotificationDetailActivity;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends MenuFragment {

    private MenuMessageAdapter adapter;
    private BroadcastReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view must exist before the adapter is set, so a list with no messages shows it
        // at once.
        initEmptyView();

        // The adapter starts with an empty list; it stays empty until the first reloadData.
        adapter = new MenuMessageAdapter();
        menuListView.setAdapter(adapter);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadData();
            }
        };
        // Registered with the activity, not this fragment, so onDestroy must unregister the same
        // receiver object through getActivity.
        getActivity().registerReceiver(receiver, new IntentFilter("INTERNAL_MESSAGE"));

        initListener();

    }

    private void initEmptyView() {
        // Inflated with a null parent, so the layout's root parameters are dropped; full-size
        // parameters are passed to addView instead.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.message_empty_view, null);
        ViewGroup viewGroup = (ViewGroup) menuListView.getParent();
        viewGroup.addView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        menuListView.setEmptyView(inflate);
    }

    private void initListener() {
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InternalMessage internalMessage = adapter.getItem(position);

                // Only a message that is not VIEWED is updated, so opening a read message causes
                // no database write.
                if (internalMessage.getStatus() == InternalMessage.NotificationMessageStatus.VIEWED) {

                    goToNotificationDetailActivity(internalMessage.getMessage());

                } else {

                    // Marks the message viewed by job id, so the next reload shows it as read.
                    RuntimeDatabaseHelper.runtimeDatabaseHelper().updateMessageStatusByJobId(internalMessage.getJobId(), InternalMessage.NotificationMessageStatus.VIEWED);

                    StatusBarBroadcastReceiver.cancelInternalMessageNotification(getActivity());

                    goToNotificationDetailActivity(internalMessage.getMessage());
                }

            }
        });
    }

    private void goToNotificationDetailActivity(String message) {
        Intent intent = new Intent(getActivity(), NotificationDetailActivity.class);

        // The detail screen gets only the message text, under the "message" key, which it must
        // read with the same key.
        intent.putExtra("message", message);

        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    private List<InternalMessage> getInternalMessages() {

        // Queried fresh on each call for the account id held by Configuration for the current
        // session.
        return RuntimeDatabaseHelper.runtimeDatabaseHelper().loadAllInternalMessageByAccountIdToday(Configuration.getLogInSessionAccountID());
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    private void reloadData() {
        // Skips the reload when the list view is not set up yet, for example when a broadcast or
        // resume comes early.
        if (menuListView != null) {
            List<InternalMessage> internalMessages = getInternalMessages();
            adapter.setInternalMessages(internalMessages);
        }
    }


    class MenuMessageAdapter extends HHT5BaseAdapter<MenuMessageListItemView> {

        private List<InternalMessage> internalMessages = new ArrayList<InternalMessage>();

        public void setInternalMessages(List<InternalMessage> internalMessages) {
            // Keeps the passed list itself rather than a copy, then notifies so the list view asks
            // again for the count and rows.
            this.internalMessages = internalMessages;
            this.notifyDataSetChanged();
        }

        @Override
        protected void updateView(MenuMessageListItemView view, int position) {
            // buildView makes a new row view and updateView binds the message at the position to
            // it.
            view.setModel(getItem(position));
        }

        @Override
        protected MenuMessageListItemView buildView(ViewGroup parent) {
            return new MenuMessageListItemView(getActivity());
        }

        @Override
        public int getCount() {
            return internalMessages.size();
        }

        @Override
        public InternalMessage getItem(int position) {
            return internalMessages.get(position);
        }
    }
}

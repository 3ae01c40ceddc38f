/*
 * Shows the logged-in account's internal messages for today and keeps the list current. Each
 * onResume registers a receiver for the INTERNAL_MESSAGE broadcast and loads the messages, and
 * every load, from either path, goes through loadMessage. loadMessage queries the database off the
 * main thread, puts a new MessageAdapter on the list, marks all messages viewed and cancels the
 * status-bar notification. onPause drops the receiver, so broadcasts are handled only while the
 * screen is in front. Tapping a row opens NotificationDetailActivity with that message's text.
 */
package com.solrodor.hht5.personalinfo.notificationcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public class NotificationCenterActivity extends HHT5BaseActivity {

    private ListView messagesListView;
    private MessageAdapter adapter;
    /**
     * Non-null only from onResume until onPause; onPause and onDestroy use the null check so a
     * receiver is not unregistered twice.
     */
    private BroadcastReceiver receiver;

    public NotificationCenterActivity() {
        super(R.layout.notification_center_layout);
    }

    private void registerBroadcastReceiver() {
        // Drop the receiver registered by an earlier onResume before replacing it
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INTERNAL_MESSAGE");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any INTERNAL_MESSAGE broadcast causes a full reload; the intent's contents are
                // not read.
                NotificationCenterActivity.this.loadMessage();
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume. registerBroadcastReceiver drops the previous receiver, so only
        // one stays registered. Messages that came while paused are loaded now.
        registerBroadcastReceiver();
        loadMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Cleared so that onDestroy, which also unregisters a non-null receiver, skips the one
            // removed here.
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void loadMessage() {
        new AsyncTask<Void, Void, List<InternalMessage>>() {

            @Override
            protected List<InternalMessage> doInBackground(Void... voids) {
                // Runs on a background thread; only today's messages for the account ID held in
                // Configuration are returned.
                return RuntimeDatabaseHelper.runtimeDatabaseHelper().loadAllInternalMessageByAccountIdToday(Configuration.getLogInSessionAccountID());
            }

            @Override
            protected void onPostExecute(List<InternalMessage> internalMessages) {
                // Read before the new adapter replaces the old one, so the row the user had
                // selected can be restored after the reload.
                int position = messagesListView.getSelectedItemPosition();
                adapter = new MessageAdapter(getApplicationContext(), internalMessages);
                messagesListView.setAdapter(adapter);
                // Runs on the main thread after every reload: all messages are marked viewed and
                // the status-bar notification is cancelled.
                viewAllMessage();
                // Keeps the selection within the new list: a selection at 5 with 3 messages
                // becomes min(5, 2) = 2. With nothing selected the list reports -1, and the value
                // stays -1.
                position = Math.min(position, internalMessages.size() - 1);
                messagesListView.setSelection(position);
            }
        }.execute();

    }

    private void viewAllMessage() {
        RuntimeDatabaseHelper.runtimeDatabaseHelper().updateAllMessageStatusAsViewed();
        StatusBarBroadcastReceiver.cancelInternalMessageNotification(this);
    }

    private void initUi() {
        messagesListView = (ListView) findViewById(R.id.message_content_list_view);
        setActivityTitle(R.string.notification_center);
    }

    private void initListener() {
        messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // adapter is the one last given to the list, so i indexes the messages the user
                // sees; only the message text is passed on.
                InternalMessage message = adapter.getItem(i);
                goToNotificationDetailActivity(message.getMessage());
            }
        });
    }

    private void goToNotificationDetailActivity(String data) {
        Intent intent = new Intent(this, NotificationDetailActivity.class);
        // NotificationDetailActivity reads the text back under the same "message" key.
        intent.putExtra("message", data);
        startActivity(intent);
    }
}

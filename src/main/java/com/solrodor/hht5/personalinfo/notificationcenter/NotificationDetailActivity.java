/*
 * Shows the full text of one notification, read from the "message" extra that
 * NotificationCenterActivity puts on its intent, in a text view that scrolls for long messages.
 */
package com.solrodor.hht5.personalinfo.notificationcenter;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.view.HHT5BaseActivity;

public class NotificationDetailActivity extends HHT5BaseActivity {
    private TextView notificationDetail;

    public NotificationDetailActivity() {
        super(R.layout.notification_detail_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        bindView();
    }

    private void initUi() {
        notificationDetail = (TextView) findViewById(R.id.notification_content);
        // Lets the text view scroll its own content without being placed inside a ScrollView.
        notificationDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
        setActivityTitle(R.string.internal_notification_detail_title);
    }

    private void bindView() {
        String message = getIntent().getStringExtra("message");
        notificationDetail.setText(message);
    }
}

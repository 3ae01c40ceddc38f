/*
 * Compound view that sums up the message box: the latest message, its time and a badge with the
 * count of new messages, all taken from a NotificationCenterBlockItem passed to setModel. The
 * badge hides itself whenever its text is exactly "0". Taps on the title, the time or the block
 * itself open NotificationCenterActivity when the model allows it, and otherwise show a short
 * no_internal_message toast.
 */
package com.solrodor.hht5.personalinfo.notificationcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.hht5.R;
import com.solrodor.hht5.view.TextWatcherAdapter;

public class NotificationCenterBlockView extends LinearLayout {

    private View messageBoxButton;
    /**
     * Stays false until setModel supplies a model, so taps before that only show the toast.
     */
    private boolean isGoToNotification = false;
    private TextView messageTitleView;
    private TextView messageTimeView;
    private View messageBoxButtonLayout;
    private TextView badgeView;

    public NotificationCenterBlockView(Context context) {
        super(context);
        initUi();
    }

    public NotificationCenterBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.notification_center_block, this);
        messageBoxButton = findViewById(R.id.message_box__button);
        messageTitleView = (TextView) findViewById(R.id.last_message_text_view);
        messageTimeView = (TextView) findViewById(R.id.last_message_time_view);
        messageBoxButtonLayout = findViewById(R.id.message_box_button_layout);
        badgeView = (TextView) findViewById(R.id.badge);
        // Any badge text other than exactly "0" shows the badge; setModel sets this text, so the
        // count drives the visibility.
        badgeView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.toString().equals("0"))) {
                    badgeView.setVisibility(VISIBLE);
                } else {
                    badgeView.setVisibility(GONE);
                }
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryGoToNotificationCenter();
            }
        };
        messageTitleView.setOnClickListener(onClickListener);
        messageTimeView.setOnClickListener(onClickListener);
        // Run from the constructor, before this view has a parent, so getRootView resolves to the
        // block itself and a tap anywhere on it reaches the same listener.
        getRootView().setOnClickListener(onClickListener);
    }

    public void tryGoToNotificationCenter() {
        if (isGoToNotification) {
            gotoActivity(NotificationCenterActivity.class);
        } else {
            Toast.makeText(getContext(), R.string.no_internal_message, Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(getContext(), activityClass);
        getContext().startActivity(intent);
    }

    public void setModel(NotificationCenterBlockItem model) {
        // Setting the text fires the watcher above: a count of 0 hides the badge, and any other
        // count shows it.
        badgeView.setText(String.valueOf(model.getNewCount()));
        messageTitleView.setText(model.getMessage());
        this.isGoToNotification = model.isGoToNotification();
        messageTimeView.setText(model.getTime());
    }
}

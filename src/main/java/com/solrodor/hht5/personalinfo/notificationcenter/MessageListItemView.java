/*
 * Row view for one internal message, showing its text and its creation time formatted with the
 * pattern from getDateStyle; getLayoutId names the row layout and bindUi finds the two text views
 * in it.
 */
package com.solrodor.hht5.personalinfo.notificationcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.pickproducttype.ListViewItemView;

public class MessageListItemView extends ListViewItemView {
    protected TextView messageContentTextView;
    protected TextView messageCreatedTimeView;

    public MessageListItemView(Context context) {
        super(context);
    }

    public MessageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.message_list_item_view;
    }

    @Override
    protected void bindUi() {
        messageContentTextView = (TextView) findViewById(R.id.messages_view);
        messageCreatedTimeView = (TextView) findViewById(R.id.message_created_time_view);
    }

    /**
     * Both text views are set only in bindUi, so this must run after that lookup, or the first
     * setText fails on a null field.
     */
    public void setModel(InternalMessage internalMessage) {
        messageContentTextView.setText(internalMessage.getMessage());
        messageCreatedTimeView.setText(internalMessage.getCreateTime().toString(getDateStyle()));
    }

    /**
     * Subclasses may override this to show another pattern. HH is the 24-hour hour field, so 14:05
     * on March 7 prints as 03-07 14:05.
     */
    protected String getDateStyle() {
        return "MM-dd HH:mm";
    }
}

/*
 * Variant of MessageListItemView used in the menu. It supplies its own layout and recolors the
 * title, dot, content and time text with the black_white color state list. It also shows a mark
 * for messages not yet viewed and formats dates to the minute.
 */
package com.solrodor.hht5.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.personalinfo.notificationcenter.MessageListItemView;

public class MenuMessageListItemView extends MessageListItemView {
    private View newMessageMarkView;

    public MenuMessageListItemView(Context context) {
        super(context);
    }

    public MenuMessageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_message_item_view;
    }

    @Override
    protected void bindUi() {
        // super.bindUi runs first, and the inherited content and time views are recolored only
        // after it.
        super.bindUi();
        newMessageMarkView = findViewById(R.id.new_message_mark);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        TextView dotTextView = (TextView) findViewById(R.id.dot_view);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.black_white);
        titleTextView.setTextColor(colorStateList);
        dotTextView.setTextColor(colorStateList);
        super.messageContentTextView.setTextColor(colorStateList);
        super.messageCreatedTimeView.setTextColor(colorStateList);
    }

    @Override
    public void setModel(InternalMessage internalMessage) {
        super.setModel(internalMessage);
        // newMessageMarkView is set in bindUi, so bindUi must have run before setModel. INVISIBLE
        // keeps the mark's space, so rows line up whether or not a message is new.
        newMessageMarkView.setVisibility(internalMessage.getStatus() == InternalMessage.NotificationMessageStatus.VIEWED ?
                View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected String getDateStyle() {
        return "yyyy-MM-dd HH:mm";
    }
}

/*
 * Feeds a list of internal messages to a list view: each row is a MessageListItemView made with
 * the constructor's context and filled with the message at its position.
 */
package com.solrodor.hht5.personalinfo.notificationcenter;

import android.content.Context;
import android.view.ViewGroup;

import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.util.HHT5BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends HHT5BaseAdapter<MessageListItemView> {
    private Context context;
    private List<InternalMessage> internalMessages = new ArrayList<InternalMessage>();

    /**
     * Keeps the caller's list itself, not a copy, so getCount and getItem follow that list's
     * current contents.
     */
    public MessageAdapter(Context context, List<InternalMessage> internalMessages) {
        this.context = context;
        this.internalMessages = internalMessages;
    }

    @Override
    protected void updateView(MessageListItemView messageListItemView, int i) {
        InternalMessage model = getItem(i);
        messageListItemView.setModel(model);
    }

    @Override
    protected MessageListItemView buildView(ViewGroup viewGroup) {
        // The parent group is not used; every row is created with the context given to the
        // constructor.
        return new MessageListItemView(context);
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

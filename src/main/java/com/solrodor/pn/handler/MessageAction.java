/*
 * Handles an incoming push message in a fixed order. It logs receipt, refreshes the heartbeat
 * timer, passes the payload to the listener, and then acknowledges the message id to the server
 * with status OK on the MSG method. The ack is sent whether or not the listener ran or threw.
 */
package com.solrodor.pn.handler;

import com.solrodor.pn.MessageFile;
import com.solrodor.pn.action.Action;
import com.solrodor.pn.listener.PNMsgListener;
import com.solrodor.pn.protocol.MessageRequest;
import com.solrodor.pn.protocol.MessageResponse;
import com.solrodor.pn.protocol.Method;
import com.solrodor.pn.protocol.PNMessage;
import com.solrodor.pn.protocol.Status;
import com.solrodor.pn.server.log.Log;
import com.solrodor.pn.server.log.Phase;

import io.netty.channel.Channel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageAction implements Action<MessageRequest> {

    private Logger logger                      = LoggerFactory.getLogger(MessageAction.class);
    private PNMsgListener listener;
    private HeartBeat heartBeat;
    private final MessageFile messageFile;

    public MessageAction(PNMsgListener listener, HeartBeat heartBeat, MessageFile messageFile) {
        this.listener = listener;
        this.heartBeat = heartBeat;
        // A null MessageFile is replaced by one built with a null argument, so dealMsg can always
        // call save.
        this.messageFile = messageFile == null ? new MessageFile(null) : messageFile;
    }

    @Override
    public void fire(Channel channel, MessageRequest messageRequest) throws Exception {
        Log.msg(Phase.Msg.DEVICE_MSG_RECEIVED, messageRequest.mId, "", "");
        heartBeat.fire();
        dealMsg(messageRequest);
        ack(channel, messageRequest);
    }

    private void dealMsg(MessageRequest messageRequest) throws IOException {
        // save is called only when a listener exists, and the callback runs only when save returns
        // true; an IOException from save leaves fire before the ack is sent.
        if (listener != null && messageFile.save(messageRequest.mId)) {
            try {
                listener.callback(messageRequest.message);
            } catch (Exception e) {
                // Listener failures are logged by message only, so the ack still goes out.
                logger.error(e.getMessage());
            }
        }
    }

    private void ack(Channel channel, MessageRequest messageRequest) {
        // The ack echoes the message id.
        MessageResponse messageResponse = new MessageResponse(messageRequest.mId, Status.OK);
        channel.writeAndFlush(PNMessage.method(Method.MSG).body(messageResponse).build());
        Log.msg(Phase.Msg.DEVICE_MSG_ACK, messageResponse.mId, "", "");
    }

    @Override
    public Class<MessageRequest> getType() {
        return MessageRequest.class;
    }
}

package com.solrodor.pn.handler;

import com.solrodor.pn.action.Action;
import com.solrodor.pn.protocol.Method;
import com.solrodor.pn.protocol.PNMessage;

import io.netty.channel.Channel;

public class HeartBeatAction implements Action<Byte> {


    private static final Byte SERVER_HEART_BEAT_REQUIRE = (byte) 1;
    private final HeartBeat heartBeat;

    public HeartBeatAction(HeartBeat heartBeat) {
        this.heartBeat = heartBeat;
    }

    @Override
    public void fire(Channel channel, Byte message) throws Exception {
        // Body 1 asks for a reply, sent as an empty heartbeat message; the timer is refreshed
        // either way.
        if (SERVER_HEART_BEAT_REQUIRE == message) {
            channel.writeAndFlush(PNMessage.method(Method.HEART_BEAT).build());
        }
        heartBeat.fire();
    }

    @Override
    public Class<Byte> getType() {
        return Byte.class;
    }

}

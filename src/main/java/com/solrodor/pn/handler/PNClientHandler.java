/*
 * Netty inbound handler that feeds each decoded PNMessage into its own Dispatcher, which routes
 * register responses, pushed messages and heartbeats to their actions. It is marked sharable, so
 * one instance and its dispatcher can serve several pipelines. Exceptions thrown by dispatch,
 * including those from the fallback handlers, reach exceptionCaught, which only logs them and
 * leaves the channel open.
 */
package com.solrodor.pn.handler;

import com.solrodor.pn.MessageFile;
import com.solrodor.pn.Register;
import com.solrodor.pn.dispatcher.Dispatcher;
import com.solrodor.pn.domain.PNConfig;
import com.solrodor.pn.listener.PNMsgListener;
import com.solrodor.pn.protocol.Method;
import com.solrodor.pn.protocol.PNMessage;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
public class PNClientHandler extends SimpleChannelInboundHandler<PNMessage> {

    private Logger logger                      = LoggerFactory.getLogger(PNClientHandler.class);
    private final Dispatcher dispatcher        = new Dispatcher();


    public PNClientHandler(PNConfig pnConfig, Register register, PNMsgListener pnMsgListener, HeartBeat heartBeat, MessageFile messageFile) {
        // These must match the methods that the server sends.
        dispatcher.register(Method.REG, new RegisterAction(register));
        // The message and heartbeat actions get the same HeartBeat, so both refresh one timer.
        dispatcher.register(Method.MSG, new MessageAction(pnMsgListener, heartBeat, messageFile));
        dispatcher.register(Method.HEART_BEAT, new HeartBeatAction(heartBeat));
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, PNMessage responseMessage) throws Exception {
        dispatcher.dispatch(ctx.channel(), responseMessage);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        logger.error("Unexpected exception from downstream.", cause);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Passes the event on to the next handler in the pipeline and does nothing else.
        super.channelInactive(ctx);
    }
}

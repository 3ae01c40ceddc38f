/*
 * Manages one push connection over Netty: the constructor sets up a pipeline of decoder, encoder
 * and client handler, connect opens a socket and sends a register request, and disconnect stops
 * heartbeats and closes the channel. All instances share one TimeoutRunnable thread, counted under
 * syncObj, that is started by the first instance and stopped when the count drops to zero. Each
 * new channel gets a new MessageFile and Register, and the register field is overwritten with the
 * one built for the channel being connected, which connect then uses to register.
 */
package com.solrodor.pn;

import com.google.common.base.Strings;
import com.solrodor.pn.codec.PNMessageDecoder;
import com.solrodor.pn.codec.PNMessageEncoder;
import com.solrodor.pn.domain.PNClientId;
import com.solrodor.pn.domain.PNConfig;
import com.solrodor.pn.exception.RegisterException;
import com.solrodor.pn.exception.TokenInvalidException;
import com.solrodor.pn.handler.HeartBeat;
import com.solrodor.pn.handler.PNClientHandler;
import com.solrodor.pn.handler.TimeoutRunnable;
import com.solrodor.pn.listener.PNDisconnectListener;
import com.solrodor.pn.listener.PNMsgListener;
import com.solrodor.pn.protocol.PNClientInfo;
import com.solrodor.pn.protocol.RegisterRequest;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PNConn {
    private static final Logger L = LoggerFactory.getLogger(PNConn.class);
    private static Object syncObj = new Object();
    private static TimeoutRunnable timeoutRunnable = null;
    /**
     * Number of instances created and not yet disconnected; guarded by syncObj.
     */
    private static int connCount = 0;
    /**
     * Makes sure one instance lowers connCount at most once, however often disconnect is called.
     */
    private boolean released = false;
    
    private EventLoopGroup group = null;
    private Channel channel;
    private PNConfig pnConfig;
    private Bootstrap bootstrap;
    private Register register;
    private HeartBeat heartBeat;
    private ChannelFuture connect;

    PNConn(final PNConfig config, final EventLoopGroup group, final PNDisconnectListener listener, final PNMsgListener pnMsgListener) {
        this.group = group;
        this.pnConfig = config;
        bootstrap = new Bootstrap();
        synchronized (syncObj) {
            connCount++;
            if (timeoutRunnable == null) {
                timeoutRunnable = new TimeoutRunnable();
                new Thread(timeoutRunnable).start();
            }   
        }
        heartBeat = new HeartBeat(listener, timeoutRunnable);
        bootstrap.group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();
                        pipeline.addLast("decoder", new PNMessageDecoder());
                        pipeline.addLast("encoder", new PNMessageEncoder());
                        pipeline.addLast("handler", newPNClientHandler());
                    }

                    private PNClientHandler newPNClientHandler() {
                        MessageFile messageFile = new MessageFile(pnConfig.preferenceDir);
                        // Runs when a channel is initialised during bootstrap.connect, so connect
                        // sees the Register built for the new channel.
                        register = new Register(config.timeout, heartBeat, messageFile);
                        return new PNClientHandler(config, register, pnMsgListener, heartBeat, messageFile);
                    }
                });
    }

    public PNConn(final PNConfig config, final PNDisconnectListener listener, final PNMsgListener pnMsgListener) {
        // This constructor creates its own event loop group, which close shuts down.
        this(config, new NioEventLoopGroup(), listener, pnMsgListener);
    }

    public void connect(PNClientId pnClientId, String token, PNClientInfo pnClientInfo) throws TokenInvalidException, RegisterException {
        if (Strings.isNullOrEmpty(token)) {
            // A null or empty token fails before any socket is opened.
            throw new TokenInvalidException();
        }
        connect = bootstrap.connect(this.pnConfig.host, this.pnConfig.port);
        // The previous channel stays open until the new one has registered or failed to.
        Channel unUsedChannel = channel;
        try {
            // sync blocks until the socket is connected; an interrupt while waiting is rethrown as
            // RegisterException.
            channel = connect.sync().channel();
        } catch (InterruptedException e) {
            L.error(e.getMessage());
            throw new RegisterException(e.getMessage(), e);
        }

        try {
            register.register(channel, new RegisterRequest(pnClientId, token, pnClientInfo));
        } finally {
            // TokenInvalidException or RegisterException from register pass on to the caller after
            // this close.
            closeChannelIfExist(unUsedChannel);
        }
    }

    private void closeChannelIfExist(Channel unUsedChannel) {
        if (unUsedChannel != null) {
            try {
                // Waits for the close to complete and only logs a failure, so the caller's flow
                // goes on.
                unUsedChannel.close().syncUninterruptibly();
            } catch (Exception ex) {
                L.error(ex.getMessage());
            }
        }
    }

    public boolean close() throws Exception {
        // Shuts down the event loop group, blocking without interruption until it ends; returns
        // true when the shutdown succeeded.
        Future<?> future = group.shutdownGracefully().syncUninterruptibly();
        return future.isSuccess();
    }

    public void disconnect() {
        heartBeat.unRegister();
        closeChannelIfExist(channel);
        // The last connection to disconnect stops the shared thread, and clearing the field makes
        // the next new PNConn start another one.
        synchronized (syncObj) {
            if (!released) {
                released = true;
                connCount--;
            }
            if (connCount == 0 && timeoutRunnable != null) {
                timeoutRunnable.setRunning(false);
                timeoutRunnable = null;
                L.debug("pn connect disconnect");
            }
        }
    }
}

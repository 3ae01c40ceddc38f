/*
 * Stand-in for the push-notification server that the app's PushNotificationManager reaches through
 * com.solrodor.pn.PNConn (TCP, frames of 0x7E, a big-endian length and the JSON of a PNMessage).
 * The real server cannot be had; this one listens on 127.0.0.1 with the app's own codec. It
 * registers a courier only with the token that the gateway stand-in's last login gave him, sends
 * heartbeats well within the timeout that its register reply announces, delivers what is queued
 * for the courier (new orders, type 1; internal messages, type 30) with fresh message ids, and keeps
 * each message until the app acks it. Start: java push.PushServerStandIn [port] (default 10086);
 * it starts the gateway stand-in beside it on that one's default port, since it checks its tokens.
 */
package push;

import com.google.gson.Gson;
import com.solrodor.pn.action.Action;
import com.solrodor.pn.codec.PNMessageDecoder;
import com.solrodor.pn.codec.PNMessageEncoder;
import com.solrodor.pn.dispatcher.Dispatcher;
import com.solrodor.pn.domain.PNClientId;
import com.solrodor.pn.protocol.MessageRequest;
import com.solrodor.pn.protocol.MessageResponse;
import com.solrodor.pn.protocol.Method;
import com.solrodor.pn.protocol.PNMessage;
import com.solrodor.pn.protocol.RegisterRequest;
import com.solrodor.pn.protocol.RegisterResponse;
import com.solrodor.pn.protocol.Status;
import com.solrodor.pn.server.dispatcher.domain.UserMessage;
import com.solrodor.pn.server.log.Log;
import com.solrodor.pn.server.log.Phase;

import gateway.GatewayServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.AttributeKey;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushServerStandIn {
    public static final int DEFAULT_PORT = 10086;
    /** The app id that the app's app_config names (pn.app.id). */
    public static final String DEFAULT_APP_ID = "123456ABCDEF";
    /** Seconds of silence after which either side may drop the link. */
    public static final int DEFAULT_TIMEOUT = 30;
    public static final int TYPE_ORDERS = 1;
    public static final int TYPE_INTERNAL_MESSAGE = 30;

    private static final Gson GSON = new Gson();
    private static final Logger LOGGER = LoggerFactory.getLogger(PushServerStandIn.class);
    private static final AttributeKey<PNClientId> CLIENT = AttributeKey.valueOf("client");
    private static PushServerStandIn running;

    private final String appId;
    /** (courier, token): true when the token is the one his last login was given. */
    private final BiPredicate<String, String> tokens;
    private final int timeout;
    private final EventLoopGroup group = new NioEventLoopGroup();
    private final Channel server;
    private final Map<PNClientId, Channel> links = new HashMap<>();
    /** What each client has not acked yet, oldest first. */
    private final Map<PNClientId, List<UserMessage>> unacked = new HashMap<>();
    private final Map<PNClientId, Integer> registrations = new HashMap<>();
    private final Map<PNClientId, Integer> heartbeats = new HashMap<>();

    private PushServerStandIn(int port, String appId, BiPredicate<String, String> tokens, int timeout) throws InterruptedException {
        this.appId = appId;
        this.tokens = tokens;
        this.timeout = timeout;
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        // A heartbeat goes out after a third of the timeout without writing; a
                        // client silent for twice the timeout is dropped.
                        ch.pipeline().addLast(new IdleStateHandler(timeout * 2000L, timeout * 1000L / 3, 0, TimeUnit.MILLISECONDS),
                                new PNMessageDecoder(), new PNMessageEncoder(), new LinkHandler());
                    }
                })
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)).sync().channel();
    }

    public static synchronized PushServerStandIn start(int port, String appId, BiPredicate<String, String> tokens, int timeout)
            throws InterruptedException {
        running = new PushServerStandIn(port, appId, tokens, timeout);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.close().syncUninterruptibly();
            running.group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
            running = null;
        }
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GatewayServer gateway = GatewayServer.start(GatewayServer.DEFAULT_PORT);
        start(port, DEFAULT_APP_ID, gateway.store()::hasToken, DEFAULT_TIMEOUT);
        System.out.println("push server listening on 127.0.0.1:" + port + ", gateway on 127.0.0.1:" + gateway.port());
    }

    /** Queues new orders, each as the gateway hands an order out, for the courier. */
    public void queueOrders(String courier, List<?> orders) {
        queue(courier, TYPE_ORDERS, orders);
    }

    public void queueInternalMessage(String courier, String text) {
        queue(courier, TYPE_INTERNAL_MESSAGE, text);
    }

    /** Queues the message under a fresh id and sends it at once when the courier is linked. */
    private void queue(String courier, int type, Object message) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("type", type);
        payload.put("message", message);
        UserMessage userMessage = new UserMessage(client(courier), GSON.toJson(payload), timeout, 0, null);
        Log.msg(Phase.Msg.PUSH_SERVER_MSG_RECEIVED, userMessage.id, userMessage.clientId.id, "");
        Channel link;
        synchronized (this) {
            unacked.computeIfAbsent(userMessage.clientId, key -> new ArrayList<>()).add(userMessage);
            link = links.get(userMessage.clientId);
        }
        if (link != null) {
            push(link, userMessage);
        }
    }

    public synchronized boolean isLinked(String courier) {
        return links.containsKey(client(courier));
    }

    public synchronized int registrationsOf(String courier) {
        return registrations.getOrDefault(client(courier), 0);
    }

    /** The messages queued for the courier that he has not acked. */
    public synchronized int unackedOf(String courier) {
        return unacked.getOrDefault(client(courier), List.of()).size();
    }

    /** How many heartbeats the courier's app answered. */
    public synchronized int heartbeatsOf(String courier) {
        return heartbeats.getOrDefault(client(courier), 0);
    }

    private PNClientId client(String courier) {
        return new PNClientId.Builder().userId(courier).buildWithAppId(appId);
    }

    private void push(Channel link, UserMessage message) {
        link.writeAndFlush(PNMessage.method(Method.MSG).body(new MessageRequest(message.id, message.message)).build());
        Log.msg(Phase.Msg.PUSH_SERVER_MSG_PUSH, message.id, message.clientId.id, "");
    }

    /** Links the client when its app and token are right, answers, then sends what it has not acked. */
    private void register(Channel channel, RegisterRequest request) {
        PNClientId clientId = request.generateClientId();
        Log.reg(Phase.Reg.REG_FROM_DEVICE, request.token, clientId);
        Log.clientInfo(clientId, request.clientInfo);
        byte status = !appId.equals(request.appId) ? Status.FAIL
                : tokens.test(request.userId, request.token) ? Status.OK : Status.TOKEN_INVALID;
        List<UserMessage> left = new ArrayList<>();
        synchronized (this) {
            if (status == Status.OK) {
                channel.attr(CLIENT).set(clientId);
                links.put(clientId, channel);
                registrations.merge(clientId, 1, Integer::sum);
                left.addAll(unacked.getOrDefault(clientId, List.of()));
            }
        }
        channel.writeAndFlush(PNMessage.method(Method.REG).body(new RegisterResponse(status, !left.isEmpty(), timeout)).build());
        Log.reg(Phase.Reg.REG_ACK_TO_DEVICE, request.token, clientId, status);
        for (UserMessage message : left) {
            push(channel, message);
        }
    }

    private synchronized void acknowledge(Channel channel, MessageResponse response) {
        PNClientId clientId = channel.attr(CLIENT).get();
        Log.msg(Phase.Msg.MESSAGE_SERVER_MSG_ACK_FROM_DEVICE, response.mId, clientId == null ? "" : clientId.id, "");
        if (clientId != null && response.status == Status.OK) {
            unacked.getOrDefault(clientId, new ArrayList<>()).removeIf(message -> message.id.equals(response.mId));
        }
    }

    private synchronized void heartbeat(Channel channel) {
        PNClientId clientId = channel.attr(CLIENT).get();
        if (clientId != null) {
            heartbeats.merge(clientId, 1, Integer::sum);
        }
    }

    /** The app's dispatcher action that reads the body as the type and hands it on. */
    private static <T> Action<T> action(Class<T> type, BiConsumer<Channel, T> handler) {
        return new Action<T>() {
            @Override
            public void fire(Channel channel, T message) {
                handler.accept(channel, message);
            }

            @Override
            public Class<T> getType() {
                return type;
            }
        };
    }

    private class LinkHandler extends SimpleChannelInboundHandler<PNMessage> {
        private final Dispatcher dispatcher = new Dispatcher();

        LinkHandler() {
            dispatcher.register(Method.REG, action(RegisterRequest.class, PushServerStandIn.this::register));
            dispatcher.register(Method.MSG, action(MessageResponse.class, PushServerStandIn.this::acknowledge));
            dispatcher.register(Method.HEART_BEAT, action(Object.class, (channel, body) -> heartbeat(channel)));
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, PNMessage message) throws Exception {
            dispatcher.dispatch(ctx.channel(), message);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) {
            if (event instanceof IdleStateEvent && ((IdleStateEvent) event).state() == IdleState.READER_IDLE) {
                ctx.close();
            } else if (event instanceof IdleStateEvent && ctx.channel().attr(CLIENT).get() != null) {
                // Body 1 asks the app to answer.
                ctx.writeAndFlush(PNMessage.method(Method.HEART_BEAT).body("1").build());
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            PNClientId clientId = ctx.channel().attr(CLIENT).get();
            synchronized (PushServerStandIn.this) {
                links.remove(clientId, ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            LOGGER.warn("push link " + ctx.channel().attr(CLIENT).get(), cause);
        }
    }
}

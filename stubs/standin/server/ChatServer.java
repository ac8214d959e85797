/*
 * Part of the server stand-in (see StandInServer): the backend's chat server, MQTT 3.1 over TCP on
 * 127.0.0.1. The wire protocol is netty's MQTT codec (netty-codec-mqtt, which moquette brings);
 * connections, credentials and routing are this class's own. Every client subscribes and publishes
 * to the one topic "chat", so nothing is fanned out: each frame goes to the FrameHandler (the chat
 * protocol, ChatEndpoints), which sends frames to one user's connection with send().
 */
package standin.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.mqtt.MqttConnAckMessage;
import io.netty.handler.codec.mqtt.MqttConnectMessage;
import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.codec.mqtt.MqttSubscribeMessage;
import io.netty.handler.codec.mqtt.MqttTopicSubscription;
import io.netty.handler.codec.mqtt.MqttUnsubscribeMessage;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class ChatServer {

    /** The chat protocol: what to do with a frame that a logged-in user published. */
    public interface FrameHandler {
        void onConnect(Account user, int role);

        void onFrame(Account user, int role, byte[] payload) throws Exception;
    }

    private static final AttributeKey<Account> USER = AttributeKey.valueOf("standin.user");
    private static final AttributeKey<Integer> ROLE = AttributeKey.valueOf("standin.role");

    private final StandInServer server;
    private final Map<Long, Channel> connections = new ConcurrentHashMap<>();
    private final int port;
    private volatile FrameHandler frames;

    ChatServer(StandInServer server) throws InterruptedException {
        this.server = server;
        NioEventLoopGroup group = new NioEventLoopGroup(2, new DefaultThreadFactory("standin-mqtt", true));
        Channel bound = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The pipeline has no idle check, so the keep-alive time a client sends in
                        // CONNECT is never enforced: a silent connection stays open, whereas MQTT
                        // 3.1 has the server drop a client after one and a half keep-alive periods
                        // without a message.
                        ch.pipeline().addLast(new MqttDecoder(1 << 20), MqttEncoder.INSTANCE, new Handler());
                    }
                })
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).sync().channel();
        port = ((InetSocketAddress) bound.localAddress()).getPort();
        System.setProperty("bradelia.mqtt.addr", "127.0.0.1");
        System.setProperty("bradelia.mqtt.port", String.valueOf(port));
    }

    public int port() {
        return port;
    }

    public void setFrameHandler(FrameHandler handler) {
        frames = handler;
    }

    public boolean isOnline(long uid) {
        Channel c = connections.get(uid);
        return c != null && c.isActive();
    }

    /** The role (0 geek, 1 boss) the user is connected with, or null when not connected. */
    public Integer roleOf(long uid) {
        Channel c = connections.get(uid);
        return c == null || !c.isActive() ? null : c.attr(ROLE).get();
    }

    /** Publishes a frame on "chat" to the user's connection; false when the user isn't connected. */
    public boolean send(long uid, byte[] payload) {
        Channel c = connections.get(uid);
        if (c == null || !c.isActive()) {
            return false;
        }
        c.writeAndFlush(MqttMessageBuilders.publish().topicName("chat").qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.wrappedBuffer(payload)).build());
        return true;
    }

    /** As send, some time later (a server answers after its own work, not at once). */
    public void sendLater(long uid, byte[] payload, long millis) {
        Channel c = connections.get(uid);
        if (c != null) {
            c.eventLoop().schedule(() -> send(uid, payload), millis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The client's user name is "uid-role-1.3-..." and its password MD5(token + ts)[8:24] + ts, ts
     * being 13 digits of epoch milliseconds. Returns the account, or null when they don't match.
     */
    Account check(String userName, byte[] password) {
        if (userName == null || password == null) {
            return null;
        }
        String[] parts = userName.split("-");
        String pw = new String(password, StandardCharsets.UTF_8);
        if (parts.length < 2 || pw.length() <= 13) {
            return null;
        }
        Account a;
        try {
            a = server.account(Long.parseLong(parts[0]));
        } catch (NumberFormatException e) {
            return null;
        }
        if (a == null) {
            return null;
        }
        // The session of the account's login, or of one on another device.
        String ts = pw.substring(pw.length() - 13);
        List<String> tokens = new ArrayList<>(a.otherTokens);
        tokens.add(a.token);
        for (String token : tokens) {
            if (token != null && md5(token + ts).substring(8, 24).equalsIgnoreCase(pw.substring(0, pw.length() - 13))) return a;
        }
        return null;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final class Handler extends SimpleChannelInboundHandler<MqttMessage> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, MqttMessage msg) throws Exception {
            if (msg.decoderResult().isFailure()) {
                ctx.close();
                return;
            }
            Channel ch = ctx.channel();
            MqttMessageType type = msg.fixedHeader().messageType();
            if (type == MqttMessageType.CONNECT) {
                connect(ch, (MqttConnectMessage) msg);
                return;
            }
            Account user = ch.attr(USER).get();
            if (user == null) {
                ctx.close();
                return;
            }
            switch (type) {
                case SUBSCRIBE: {
                    MqttSubscribeMessage sub = (MqttSubscribeMessage) msg;
                    List<Integer> granted = new ArrayList<>();
                    for (MqttTopicSubscription t : sub.payload().topicSubscriptions()) {
                        granted.add(t.qualityOfService().value());
                    }
                    ch.writeAndFlush(MqttMessageBuilders.subAck().packetId(sub.variableHeader().messageId())
                            .addGrantedQoses(granted.stream().map(MqttQoS::valueOf).toArray(MqttQoS[]::new)).build());
                    break;
                }
                case UNSUBSCRIBE:
                    ch.writeAndFlush(MqttMessageBuilders.unsubAck()
                            .packetId(((MqttUnsubscribeMessage) msg).variableHeader().messageId()).build());
                    break;
                case PUBLISH: {
                    MqttPublishMessage pub = (MqttPublishMessage) msg;
                    int id = pub.variableHeader().packetId();
                    if (pub.fixedHeader().qosLevel() == MqttQoS.AT_LEAST_ONCE) {
                        ch.writeAndFlush(ack(MqttMessageType.PUBACK, MqttQoS.AT_MOST_ONCE, id));
                    } else if (pub.fixedHeader().qosLevel() == MqttQoS.EXACTLY_ONCE) {
                        ch.writeAndFlush(ack(MqttMessageType.PUBREC, MqttQoS.AT_MOST_ONCE, id));
                    }
                    FrameHandler h = frames;
                    if (h != null) {
                        try {
                            h.onFrame(user, ch.attr(ROLE).get(), ByteBufUtil.getBytes(pub.payload()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case PUBREL:
                    ch.writeAndFlush(ack(MqttMessageType.PUBCOMP, MqttQoS.AT_MOST_ONCE,
                            ((MqttMessageIdVariableHeader) msg.variableHeader()).messageId()));
                    break;
                case PINGREQ:
                    ch.writeAndFlush(new MqttMessage(new MqttFixedHeader(MqttMessageType.PINGRESP, false,
                            MqttQoS.AT_MOST_ONCE, false, 0)));
                    break;
                case DISCONNECT:
                    ctx.close();
                    break;
                default:
                    break;
            }
        }

        private void connect(Channel ch, MqttConnectMessage msg) {
            String userName = msg.payload().userName();
            Account user = check(userName, msg.payload().passwordInBytes());
            if (user == null) {
                ch.writeAndFlush(connAck(MqttConnectReturnCode.CONNECTION_REFUSED_BAD_USER_NAME_OR_PASSWORD))
                        .addListener(f -> ch.close());
                return;
            }
            int role;
            try {
                role = Integer.parseInt(userName.split("-")[1]);
            } catch (NumberFormatException e) {
                role = user.identity;
            }
            ch.attr(USER).set(user);
            ch.attr(ROLE).set(role);
            Channel old = connections.put(user.uid, ch);
            if (old != null && old != ch) {
                old.close();
            }
            ch.writeAndFlush(connAck(MqttConnectReturnCode.CONNECTION_ACCEPTED));
            FrameHandler h = frames;
            if (h != null) {
                h.onConnect(user, role);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            Account user = ctx.channel().attr(USER).get();
            if (user != null) {
                connections.remove(user.uid, ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private static MqttConnAckMessage connAck(MqttConnectReturnCode code) {
        return MqttMessageBuilders.connAck().returnCode(code).sessionPresent(false).build();
    }

    private static MqttMessage ack(MqttMessageType type, MqttQoS qos, int id) {
        return new MqttMessage(new MqttFixedHeader(type, false, qos, false, 0), MqttMessageIdVariableHeader.from(id));
    }
}

package message;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.contacts.service.AdvertService;
import com.mitera.bradelia.module.contacts.views.GuideDialogHelper;
import com.mitera.bradelia.module.group.GroupScreensTest;
import com.mitera.bradelia.module.group.chat2.ChatTarget;
import com.mitera.bradelia.module.main.activity.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import message.chat.ChatManager;
import message.handler.ChatMessageSender;
import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;
import standin.server.SessionEndpoints;
import standin.server.StandInServer;

/**
 * The app's user chats over MQTT with a user
 * on another device (a plain MQTT client here) through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagingTest {

    /**
     * Counts the logins made by this class's tests, so each test gets phone numbers no earlier
     * test has used.
     */
    private static int phones = 0;
    private Peer peer;

    @Before
    public void logIn() throws Exception {
        // Zero-padded to four digits, so the seventh test gives "0007", the app user 13800000007
        // and the peer 13900000007.
        String suffix = String.format("%04d", ++phones);
        peer = new Peer("1390000" + suffix);
        login("1380000" + suffix, true);
        // Tests start only once the app's chat connection is up; otherwise the first frames would
        // have nowhere to go.
        waitFor(() -> ChatManager.getInstance().isConnected());
    }

    @After
    public void tearDown() throws Exception {
        // Gives both quiescing and disconnecting 100 ms, so teardown doesn't hang on a broker that
        // has gone quiet; close then frees the client.
        peer.client.disconnectForcibly(100, 100);
        peer.client.close();
    }

    @Test
    public void textIsAckedAndStoredOnBothSides() throws Exception {
        ChatBean sent = new ChatMessageSender().sendText(peerTarget(), "hello", null);
        // Waits for the first frame of type 1 the peer receives and takes its first message, which
        // should be the one just sent.
        ChatProtocol.TechwolfMessage got = peer.next(1).getMessages(0);
        assertEquals("hello", got.getBody().getText());
        MessageDao dao = MessageDaoFactory.getGroupMessageDao();
        // The stored record is found by the client's temporary id and matches once the server's
        // message id has been written into it by the ack.
        waitFor(() -> dao.findByClientTempId(sent.clientTempMessageId).msgId == got.getMid());
        assertEquals(1, dao.findByClientTempId(sent.clientTempMessageId).status);

        // The reverse direction: sendText returns once the peer's own ack gives it the server's
        // message id.
        long mid = peer.sendText(UserManager.getUid(), "hi there");
        waitFor(() -> dao.findByMsgId(mid) != null);
        assertEquals("hi there", dao.findByMsgId(mid).message.messageBody.text);
    }

    @Test
    public void readReceiptMarksTheMessageRead() throws Exception {
        ChatBean sent = new ChatMessageSender().sendText(peerTarget(), "read me", null);
        long mid = peer.next(1).getMessages(0).getMid();
        // A frame of type 6 carries a read receipt naming the app user and the message id just
        // received.
        peer.publish(ChatProtocol.TechwolfChatProtocol.newBuilder().setType(6).setVersion("1.3").setDomain(1)
                .addMessageRead(ChatProtocol.TechwolfMessageRead.newBuilder().setUserId(UserManager.getUid())
                        .setMessageId(mid).setReadTime(System.currentTimeMillis())));
        MessageDao dao = MessageDaoFactory.getGroupMessageDao();
        // Status 3 in the store is what the receipt should produce.
        waitFor(() -> dao.findByClientTempId(sent.clientTempMessageId).status == 3);
    }

    @Test
    public void reconnectAfterADropSyncsWhatWasMissed() throws Exception {
        // Another login of the same user takes the connection over: the app's one drops.
        Peer takeover = new Peer(UserManager.getUid(), UserManager.getToken(), 1);
        waitFor(() -> !ChatManager.getInstance().isConnected());
        // Sent while the app is offline, so it can reach the app only through the sync after
        // reconnecting.
        long mid = peer.sendText(UserManager.getUid(), "while you were away");
        // The takeover session receives the message first; it then disconnects so that the app can
        // connect again.
        takeover.next(1);
        takeover.client.disconnect();
        takeover.client.close();
        MessageDao dao = MessageDaoFactory.getGroupMessageDao();
        // Both must hold at once: reconnected, and the missed message stored under its server id.
        waitFor(() -> ChatManager.getInstance().isConnected() && dao.findByMsgId(mid) != null);
    }

    /** Action 55: an app link in a chat action opens from the main screen. */
    @Test
    public void anAppLinkActionOpensFromTheMainScreen() throws Exception {
        // MainActivity is set up first so that there is a screen in front to start the linked
        // activity from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String link = "https://" + System.getProperty("bradelia.web.addr") + "/aboutUs";
        // Body type 4 carries the action, whose extend field holds the link as JSON under
        // "appLink".
        peer.send(UserManager.getUid(), ChatProtocol.TechwolfMessageBody.newBuilder().setType(4).setAction(
                ChatProtocol.TechwolfAction.newBuilder().setAid(55).setExtend("{\"appLink\":\"" + link + "\"}")));
        // getNextStartedActivity hands each intent out only once, so the single-element array
        // keeps the match once seen, and a lambda can't assign a local.
        boolean[] opened = new boolean[1];
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return opened[0] |= next != null && link.equals(next.getStringExtra("DATA_URL"));
        });
    }

    /** A dialog task (dialog type 9): its dialog shows on the screen in front. */
    @Test
    public void aDialogTaskShowsOnTheScreenInFront() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Body type 7 carries the dialog; its timeout is ten minutes (600000 ms) from now, so it
        // is still valid when handled.
        peer.send(UserManager.getUid(), ChatProtocol.TechwolfMessageBody.newBuilder().setType(7).setDialog(
                ChatProtocol.TechwolfDialog.newBuilder().setType(9).setTitle("Update your resume").setText("It is a year old")
                        .setTimeout(System.currentTimeMillis() + 600000)));
        // Passes once the newest dialog's view tree shows the dialog's title.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Update your resume"));
    }

    /** A dialog advert (dialog type 3): once its image is downloaded, the main screen shows it. */
    @Test
    public void aDialogAdvertShowsOnTheMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        peer.send(UserManager.getUid(), ChatProtocol.TechwolfMessageBody.newBuilder().setType(7).setDialog(
                ChatProtocol.TechwolfDialog.newBuilder().setType(3).setText("Spring hiring week")
                        .setBackgroundUrl(StandInServer.start().storeFile("advert.png", png.toByteArray()))
                        .setTimeout(System.currentTimeMillis() + 600000)));
        // The system runs the advert service that the chat handler starts.
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedService() != null);
        // Robolectric only records started services, so the recorded intent is used to create the
        // service and run onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(AdvertService.class, shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        GroupScreensTest.started(GuideDialogHelper.class, main);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Spring hiring week"));
    }

    /**
     * Builds a contact from the app user to the peer, which gives the sender its chat target.
     */
    private ChatTarget peerTarget() {
        ContactBean contact = new ContactBean();
        contact.myId = UserManager.getUid();
        contact.myRole = UserManager.getUserRole().get();
        contact.friendId = peer.uid;
        contact.friendName = "peer";
        return ChatTarget.ofContact(contact);
    }

    /** A user on another device: logs in over the API and keeps a chat connection of its own. */
    public static final class Peer {
        public final long uid;
        final MqttClient client;
        /**
         * Filled by Paho's callback thread and drained by next; the blocking queue lets the two
         * threads hand frames over.
         */
        final BlockingQueue<ChatProtocol.TechwolfChatProtocol> frames = new LinkedBlockingQueue<>();

        /**
         * Logs in over the HTTP API first, so the peer has a uid, token and role of its own.
         */
        public Peer(String phone) throws Exception {
            this(loginOverApi(phone));
        }

        private Peer(JSONObject login) throws Exception {
            this(login.getLong("uid"), login.getString("token"), login.getInt("identity"));
        }

        Peer(long uid, String token, int role) throws Exception {
            this.uid = uid;
            StandInServer server = StandInServer.start();
            // The client id joins uid and role, so uid 42 with role 0 becomes "peer420";
            // MemoryPersistence keeps no files between runs.
            client = new MqttClient("tcp://127.0.0.1:" + server.chat().port(), "peer" + uid + role, new MemoryPersistence());
            client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception {
                    // Every payload on the subscribed topic is parsed as a chat protocol frame and
                    // queued in arrival order.
                    frames.add(ChatProtocol.TechwolfChatProtocol.parseFrom(message.getPayload()));
                }

                @Override
                public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            String ts = String.valueOf(System.currentTimeMillis());
            // The user name joins uid, role and "1.3" with dashes, so uid 42 with role 0 gives
            // "42-0-1.3-peer".
            options.setUserName(uid + "-" + role + "-1.3-peer");
            // The password is hex characters 8 through 23 of the MD5 of token plus timestamp (16
            // characters), followed by that same millisecond timestamp.
            options.setPassword((md5(token + ts).substring(8, 24) + ts).toCharArray());
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
            client.connect(options);
            // Subscribes at QoS 1 to the one topic the peer uses for both sending and receiving.
            client.subscribe("chat", 1);
        }

        /**
         * Waits at most ten seconds; frames of other types are taken off the queue and dropped, so
         * a later call can't see them.
         */
        public ChatProtocol.TechwolfChatProtocol next(int type) throws InterruptedException {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                ChatProtocol.TechwolfChatProtocol frame = frames.poll(100, TimeUnit.MILLISECONDS);
                if (frame != null && frame.getType() == type) {
                    return frame;
                }
                // Each round idles the main looper by 20 ms, so the app's posted handlers run
                // while the peer waits.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            throw new AssertionError("no frame of type " + type);
        }

        void publish(ChatProtocol.TechwolfChatProtocol.Builder frame) throws Exception {
            // QoS 1 and not retained, so the broker doesn't keep the frame for later subscribers.
            client.publish("chat", frame.build().toByteArray(), 1, false);
        }

        /** Sends a text to the user and returns the server's message id from the ack. */
        public long sendText(long to, String text) throws Exception {
            return send(to, ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setTemplateId(1).setText(text));
        }

        /** Sends an action (body type 4), such as a request to exchange phone numbers, to the user. */
        public long sendAction(long to, int aid) throws Exception {
            return send(to, ChatProtocol.TechwolfMessageBody.newBuilder().setType(4)
                    .setAction(ChatProtocol.TechwolfAction.newBuilder().setAid(aid)));
        }

        private long send(long to, ChatProtocol.TechwolfMessageBody.Builder body) throws Exception {
            // cmid comes from System.nanoTime, so each message the peer sends carries a different
            // client id.
            publish(ChatProtocol.TechwolfChatProtocol.newBuilder().setType(1).setVersion("1.3").setDomain(1)
                    .addMessages(ChatProtocol.TechwolfMessage.newBuilder().setType(1).setCmid(System.nanoTime())
                            .setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(uid).setName("peer"))
                            .setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(to)).setBody(body)));
            // The ack is a frame of type 5, and its first message sync holds the server's id;
            // frames of type 1 that arrive meanwhile are dropped.
            long mid = next(5).getMessageSync(0).getServerMid();
            assertTrue(mid > 0);
            return mid;
        }

        public static JSONObject loginOverApi(String phone) throws Exception {
            post("phone/newVerifyCode", "phone=" + phone);
            String code = StandInServer.start().part(SessionEndpoints.class).lastCode(phone);
            assertNotNull(code);
            return post("user/codeLogin", "phone=" + phone + "&phoneCode=" + code + "&identity=0");
        }

        private static JSONObject post(String path, String form) throws Exception {
            URL url = new URL("https://" + StandInServer.start().apiAddr() + "/api/" + path);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection throws from getInputStream on an error status, so a failed login
            // fails the test here.
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            return new JSONObject(body.toString("UTF-8"));
        }

        private static String md5(String s) throws Exception {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive, and %032x pads back the leading zeros that
            // BigInteger drops.
            return String.format("%032x", new BigInteger(1, digest));
        }
    }
}

package com.mitera.bradelia.module.contacts;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ContactClickSpan;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.announce.NoticeInfo;
import com.mitera.bradelia.module.announce.acticity.NoticeActivity;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ChatHistoryActivity;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.contacts.activity.ChatReceiveActivity;
import com.mitera.bradelia.module.contacts.activity.ChatSettingActivity;
import com.mitera.bradelia.module.contacts.activity.GreetingWordsActivity;
import com.mitera.bradelia.module.contacts.activity.HelpAndFeedBackActivity;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.PanItemBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.views.ChatListView;
import com.mitera.bradelia.module.my.activity.boss.EditCompanyInfoActivity;
import com.mitera.bradelia.push.SchemeRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import message.ChatMessagingTest;
import message.chat.ChatManager;
import message.handler.dao.MessageDaoFactory;
import standin.server.ChatEndpoints;
import standin.server.ChatScreenEndpoints;
import standin.server.StandInServer;

/** The chat screens, between the app's user and a user on another device. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /** Opens the chat screen with a friend the way the app does, through ChatIntentBuilder. */
    public static <T extends ChatBaseActivity> T openChat(Class<T> screen, long friendId, String friendName) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatBaseActivity.ChatIntentBuilder.from(from).setFriendId(friendId).setFriendName(friendName).start();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks the item of the chat's "+" panel that has the title, opening the panel first. */
    public static void panItem(Activity chat, String title) throws Exception {
        if (grid(chat.getWindow().getDecorView()) == null) chat.findViewById(R.id.iv_more_common).performClick();
        waitFor(() -> grid(chat.getWindow().getDecorView()) != null);
        GridView grid = grid(chat.getWindow().getDecorView());
        for (int i = 0; i < grid.getCount(); i++) {
            if (((PanItemBean) grid.getItemAtPosition(i)).getType().getTitle().equals(title)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        fail("no panel item " + title);
    }

    private static GridView grid(View view) {
        if (view instanceof GridView) return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A geek on another device, and the app's boss connected to chat. */
    private static ChatMessagingTest.Peer geekAndBoss(String job) throws Exception {
        ChatMessagingTest.Peer geek = new ChatMessagingTest.Peer("135000" + job + "1");
        login("135000" + job + "0", true);
        waitFor(() -> ChatManager.getInstance().isConnected());
        return geek;
    }

    /**
     * Opening the chat reads the geek's message (a receipt, no unread count); a
     * text typed into the input and sent reaches the other side; the panel's gallery and camera
     * open what they say, and its voice asks for the microphone, also once the message is acked;
     * allowed, a voice held on the button reaches the geek, who plays it on the app.
     */
    @Test
    public void aTextSentFromTheChatScreenReachesTheFriend() throws Exception {
        ChatMessagingTest.Peer geek = geekAndBoss("0037");
        long mid = geek.sendText(UserManager.getUid(), "Is the job still open?");
        waitFor(() -> ContactManager.getInstance().unreadCountOf(geek.uid) == 1);
        ChatNewActivity chat = openChat(ChatNewActivity.class, geek.uid, "geek");
        assertEquals(mid, geek.next(6).getMessageRead(0).getMessageId());
        assertEquals(0, ContactManager.getInstance().unreadCountOf(geek.uid));
        ((EditText) chat.findViewById(R.id.et_content)).setText("When can you start?");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals("When can you start?", geek.next(1).getMessages(0).getBody().getText());
        // The panels below are opened once the server acked the message.
        ListView messages = ((ChatListView) chat.findViewById(R.id.lv_chat)).getRefreshableView();
        waitFor(() -> ((ChatBean) messages.getItemAtPosition(messages.getCount() - 1 - messages.getFooterViewsCount())).msgId > mid);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        panItem(chat, "打开图库");
        assertEquals(Intent.ACTION_PICK, shadowOf(chat).getNextStartedActivity().getAction());
        panItem(chat, "打开相机");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivity().getAction());
        panItem(chat, "语音");
        // The voice asks for the microphone; a refusal handed back says so.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals("您已拒绝语音相关权限(麦克风/存储)，此功能将无法使用", ShadowToast.getTextOfLatestToast());
        tapText(chat.getWindow().getDecorView(), "Hold to talk");
        View record = chat.findViewById(R.id.audio_record_layout_icon);
        assertTrue(record.getHeight() > 0);

        // Allowed, the button held for 3.6 s sends a voice of 4 s; the geek, on the app, plays it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3600, MotionEvent.ACTION_UP, 10, 10, 0));
        ChatProtocol.TechwolfMessageBody voice = geek.next(1).getMessages(0).getBody();
        assertEquals(4, voice.getSound().getDuration());
        long boss = UserManager.getUid();
        UserManager.logout(null, false);
        login("13500000371", false);
        ChatNewActivity geekChat = openChat(ChatNewActivity.class, boss, "boss");
        ListView geekMessages = ((ChatListView) geekChat.findViewById(R.id.lv_chat)).getRefreshableView();
        waitFor(() -> shows(geekChat.getWindow().getDecorView(), "4"));
        ChatSoundBean heard = ((ChatBean) geekMessages.getItemAtPosition(geekMessages.getCount() - 1 - geekMessages.getFooterViewsCount())).message.messageBody.sound;
        tapText(geekChat.getWindow().getDecorView(), "4");
        assertTrue(heard.playing);
        waitFor(() -> !heard.playing);
    }

    /**
     * A geek's request for phone numbers shows in the boss's chat as a dialog; the boss's
     * accept gives each side the other's number, which the boss can text. The boss asks for the
     * attachment resume, to the e-mail of the company info, and the geek gets that as a dialog too.
     */
    @Test
    public void exchangeRequestsComeAsDialogsAndAnAcceptGivesTheNumbers() throws Exception {
        ChatMessagingTest.Peer geek = geekAndBoss("0370");
        StandInServer.start().account(geek.uid).name = "Lin Wei";
        EditCompanyInfoActivity company = Robolectric.buildActivity(EditCompanyInfoActivity.class).setup().get();
        ((TextView) company.findViewById(R.id.tv_position)).setText("HR");
        ((TextView) company.findViewById(R.id.tv_email)).setText("hr@example.com");
        company.findViewById(R.id.title_iv_btn_1).performClick();
        waitFor(() -> "hr@example.com".equals(UserManager.getLoginUser().bossInfo.receiveResumeEmail));

        geek.sendAction(UserManager.getUid(), 27);
        waitFor(() -> ContactManager.getInstance().queryContactByFriendId(geek.uid, 1) != null);
        ChatNewActivity chat = openChat(ChatNewActivity.class, geek.uid, "Lin Wei");
        waitFor(() -> shows(chat.getWindow().getDecorView(), "Accept"));
        clickText(chat.getWindow().getDecorView(), "Accept");
        assertTrue(received(geek, b -> b.getText().equals("的手机号：<phone>13500003700</phone>")));
        waitFor(() -> shows(chat.getWindow().getDecorView(), "Lin Wei的手机号：13500003701"));
        // Texting the number, from its row or its link, opens the composer without the SMS permission.
        chat.findViewById(R.id.tv_send_msg).performClick();
        assertEquals("smsto:13500003701", shadowOf(chat).getNextStartedActivity().getDataString());
        ContactClickSpan.showContactMenu(chat, "tel:13500003701");
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.ll_items);
        options.getChildAt(1).findViewById(R.id.rl_item).performClick();
        assertEquals("smsto:13500003701", shadowOf(chat).getNextStartedActivity().getDataString());

        chat.findViewById(R.id.btn_exchange_resume).performClick();
        assertTrue(received(geek, b -> b.getType() == 7 && b.getDialog().getType() == 2 && b.getDialog().getButtonsCount() == 2));
    }

    /** The boss's own request for the number keeps the chat listed, with the request as its last line. */
    @Test
    public void aPhoneRequestSentKeepsTheChatListed() throws Exception {
        ChatMessagingTest.Peer geek = geekAndBoss("0371");
        geek.sendText(UserManager.getUid(), "Hello");
        waitFor(() -> ContactManager.getInstance().queryContactByFriendId(geek.uid, 1) != null);
        ChatNewActivity chat = openChat(ChatNewActivity.class, geek.uid, "geek");
        chat.findViewById(R.id.btn_exchange_phone).performClick();
        assertTrue(received(geek, b -> b.getType() == 7 && b.getDialog().getText().contains("exchange phone numbers")));
        waitFor(() -> ContactManager.getInstance().queryContactByFriendId(geek.uid, 1) != null
                && "请求交换电话已发送".equals(ContactManager.getInstance().queryContactByFriendId(geek.uid, 1).lastChatText));
    }

    /** Whether a message that the peer got next has a body that matches. */
    private static boolean received(ChatMessagingTest.Peer peer, java.util.function.Predicate<ChatProtocol.TechwolfMessageBody> body) throws Exception {
        for (int i = 0; i < 10; i++) {
            for (ChatProtocol.TechwolfMessage m : peer.next(1).getMessagesList()) {
                if (body.test(m.getBody())) return true;
            }
        }
        return false;
    }

    /** A quick reply written from the chat's panel is kept on the server, listed and sent. */
    @Test
    public void aQuickReplyWrittenInTheChatIsKeptListedAndSent() throws Exception {
        ChatMessagingTest.Peer geek = geekAndBoss("0038");
        ChatNewActivity chat = openChat(ChatNewActivity.class, geek.uid, "geek");
        chat.findViewById(R.id.iv_common_word).performClick();
        waitFor(() -> chat.findViewById(R.id.rl_add_quick_reply) != null);
        chat.findViewById(R.id.rl_add_quick_reply).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.et_content)).setText("I will reply by tonight");
        editor.findViewById(R.id.tv_send).performClick();
        assertEquals("I will reply by tonight", geek.next(1).getMessages(0).getBody().getText());
        ChatScreenEndpoints chatScreens = StandInServer.start().part(ChatScreenEndpoints.class);
        assertEquals("I will reply by tonight", chatScreens.quickReplies.get(UserManager.getUid()).get(0).get("content"));
        assertTrue(shows(chat.findViewById(R.id.lv_reply_quick), "I will reply by tonight"));
        chat.findViewById(R.id.iv_common_word).performClick();
        chat.findViewById(R.id.iv_common_word).performClick();
        View list = chat.findViewById(R.id.lv_reply_quick);
        tapText(list, "I will reply by tonight");
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("the replies are off the screen", list.getGlobalVisibleRect(seen) && seen.height() == list.getHeight());
    }

    /**
     * A message from a system account (ids 700-799) opens in the notice chat and shows;
     * the notice centre lists a notice's text.
     */
    @Test
    public void aSystemAccountsMessageShowsInItsChat() throws Exception {
        login("13500000390", true);
        waitFor(() -> ChatManager.getInstance().isConnected());
        StandInServer.start().part(ChatEndpoints.class).route(795, false, ChatProtocol.TechwolfMessage.newBuilder()
                .setType(1).setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(795).setName("Notices"))
                .setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(UserManager.getUid()))
                .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setTemplateId(1).setText("Your job is approved")).build());
        waitFor(() -> MessageDaoFactory.getGroupMessageDao().getMaxMessageIdForRole(UserManager.getUid(), 1) > 0);
        ChatReceiveActivity notices = openChat(ChatReceiveActivity.class, 795, "Notices");
        waitFor(() -> shows(notices.getWindow().getDecorView(), "Your job is approved"));

        StandInServer.start().part(ChatEndpoints.class).route(NoticeInfo.SYSTEM_NOTICE.id, false, ChatProtocol.TechwolfMessage.newBuilder()
                .setType(1).setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(NoticeInfo.SYSTEM_NOTICE.id))
                .setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(UserManager.getUid()))
                .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setTemplateId(1).setText("Your company is verified")).build());
        waitFor(() -> ContactManager.getInstance().unreadCountOf(NoticeInfo.SYSTEM_NOTICE.id) == 1);
        new SchemeRouter(notices, "bosszp://bradelia.app/openwith?type=opennotice").dispatch();
        NoticeActivity centre = Robolectric.buildActivity(NoticeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView list = centre.findViewById(R.id.lv_notice);
        waitFor(() -> list.getCount() == 1 && list.getItemAtPosition(0).toString().endsWith("\nYour company is verified"));
    }

    /** Help and feedback (the service account) takes written feedback to the server. */
    @Test
    public void feedbackWrittenInHelpReachesTheServer() throws Exception {
        login("13500000400", false);
        HelpAndFeedBackActivity help = openChat(HelpAndFeedBackActivity.class, Long.MAX_VALUE, null);
        ((EditText) help.findViewById(R.id.et_feedback)).setText("The map does not load");
        help.findViewById(R.id.btn_feedback_submit).performClick();
        ChatScreenEndpoints chatScreens = StandInServer.start().part(ChatScreenEndpoints.class);
        waitFor(() -> chatScreens.feedback.contains(UserManager.getUid() + ":1:The map does not load"));
        // The app's answer (the input emptied) comes before the next test starts.
        waitFor(() -> ((EditText) help.findViewById(R.id.et_feedback)).length() == 0);
    }

    /**
     * The chat with the geek shows their own messages, not the geek's in a group they
     * share; from the chat's settings, the history screen loads the older messages from the server.
     */
    @Test
    public void theHistoryScreenLoadsOlderMessagesFromTheServer() throws Exception {
        ChatMessagingTest.Peer geek = geekAndBoss("0041");
        ChatScreenEndpoints.Group group = StandInServer.start().part(ChatScreenEndpoints.class).addGroup(geek.uid, "Backend hiring", "");
        group.members.add(UserManager.getUid());
        long inGroup = StandInServer.start().part(ChatEndpoints.class).route(geek.uid, true, ChatProtocol.TechwolfMessage.newBuilder()
                .setType(1).setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(group.groupId))
                .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setTemplateId(1).setText("Hello, group")).build());
        geek.sendText(UserManager.getUid(), "My notice period is a month");
        waitFor(() -> MessageDaoFactory.getGroupMessageDao().findByMsgId(inGroup) != null);
        ChatNewActivity chat = openChat(ChatNewActivity.class, geek.uid, "geek");
        waitFor(() -> shows(chat.getWindow().getDecorView(), "My notice period is a month"));
        assertFalse(shows(chat.getWindow().getDecorView(), "Hello, group"));
        chat.findViewById(R.id.btn_chat_setting).performClick();
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.btn_history).performClick();
        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(history.getWindow().getDecorView(), "My notice period is a month"));
    }

    /**
     * While chat connects again, the title cycles "连接中" and its dots, also when the
     * connection reports "connecting" twice; once the screen is closed, the cycle stops.
     */
    @Test
    public void theConnectingTitleCyclesUntilTheScreenCloses() throws Exception {
        ChatMessagingTest.Peer geek = geekAndBoss("0375");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatBaseActivity.ChatIntentBuilder.from(from).setFriendId(geek.uid).setFriendName("geek").start();
        ActivityController<ChatNewActivity> screen = Robolectric.buildActivity(ChatNewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        TextView title = screen.get().findViewById(R.id.title_tv_text);
        // As MqttConnection reports each try of a reconnect.
        TransferManager.getInstance().getMqttConnectStatusTransfer().notifyObservers(3);
        TransferManager.getInstance().getMqttConnectStatusTransfer().notifyObservers(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String shown = title.getText().toString();
        assertTrue(shown, shown.startsWith("连接中"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(shown + ".", title.getText().toString());
        screen.pause().stop().destroy();
        shown = title.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, title.getText().toString());
    }

    /** The greeting screen lists the greetings, and the one picked is sent to the server. */
    @Test
    public void aPickedGreetingIsKeptOnTheServer() throws Exception {
        login("13500000382", false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GreetingWordsActivity.start(host, 2);
        GreetingWordsActivity greetings = Robolectric.buildActivity(GreetingWordsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = greetings.findViewById(R.id.lv_greeting);
        waitFor(() -> shows(list, "Hi, may I learn more about the job?"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        ChatScreenEndpoints chatScreens = StandInServer.start().part(ChatScreenEndpoints.class);
        waitFor(() -> chatScreens.greetingChoice.containsKey(UserManager.getUid()) && chatScreens.greetingChoice.get(UserManager.getUid())[0] == 2);
    }
}

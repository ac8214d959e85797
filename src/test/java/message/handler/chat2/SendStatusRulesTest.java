/*
 * Each dispatch is built on a ChatBean already saved to the group message DAO, so the handler has
 * a row to update by client id. The contact's fields are checked straight after each dispatch,
 * before the main looper runs. The callback results are read only after the main looper has been
 * idled. Callback strings are compared in one list, so their order counts as well as their
 * content.
 */
package message.handler.chat2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.group.chat2.ChatTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;
import message.send.SendModel;

/**
 * What the result of a send does: a chat message (msgType 1) is stored as sent (1) or failed (2),
 * the contact's last status follows it and the sender's callback gets the message; other kinds
 * only tell the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SendStatusRulesTest {

    /**
     * One entry per onComplete call, in call order, as "success targetPresent status"; a call
     * without a message gives "-" in place of the status.
     */
    private final List<String> results = new ArrayList<>();
    private final ChatSendCallback callback = new ChatSendCallback() {
        @Override
        public void onComplete(boolean success, ChatTarget target, ChatBean msg) {
            results.add(success + " " + (target != null) + " " + (msg == null ? "-" : msg.status));
        }
    };

    /**
     * The bean is saved with the default status 0 and never given a status here, so any later
     * status comes from the handler; message 703 (msgType 2) still reads 0 at the end, which shows
     * other kinds leave the stored row alone.
     */
    private SendModel model(ContactBean contact, int msgType, long clientId) {
        ChatBean chat = new ChatBean();
        chat.msgType = msgType;
        chat.clientTempMessageId = clientId;
        chat.myUserId = UserManager.getUid();
        chat.myRole = UserManager.getUserRole().get();
        chat.messageSendTime = System.currentTimeMillis();
        chat.message = new ChatMessageBean();
        chat.message.messageBody = new ChatMessageBodyBean();
        chat.message.messageBody.type = 1;
        MessageDaoFactory.getGroupMessageDao().saveAll(Collections.singletonList(chat));
        SendModel model = new SendModel();
        model.setContact(ChatTarget.ofContact(contact));
        model.setSendBean(chat);
        model.setCallback(callback);
        return model;
    }

    @Test
    public void chatMessagesAreStoredSentOrFailedOtherKindsOnlyReport() throws Exception {
        CoreTestSupport.login("13200010011", true);
        ContactBean contact = new ContactBean();
        // The contact and every message take the same uid and role of the logged-in user, so they
        // belong to one owner.
        contact.myId = UserManager.getUid();
        contact.myRole = UserManager.getUserRole().get();
        contact.friendId = 88;
        MessageDao dao = MessageDaoFactory.getGroupMessageDao();
        ChatSendStatusHandler handler = new ChatSendStatusHandler(dao);

        handler.dispatch(model(contact, 1, 701), true);
        assertEquals(1, contact.lastChatStatus);
        // After a failure the contact also records which message failed: 702, the client id of
        // this send.
        handler.dispatch(model(contact, 1, 702), false);
        assertEquals(2, contact.lastChatStatus);
        assertEquals(702, contact.lastChatClientMessageId);
        // A non-chat kind reported as a success: the expected "true false -" means the callback
        // gets neither a target nor a message.
        handler.dispatch(model(contact, 2, 703), true);
        // Runs what was posted to the main looper, so the callbacks have run before results is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, dao.findByClientTempId(701).status);
        assertEquals(2, dao.findByClientTempId(702).status);
        assertEquals(0, dao.findByClientTempId(703).status);
        assertEquals("[true true 1, false true 2, true false -]", results.toString());
    }
}

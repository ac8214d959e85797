package message.handler.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;

/**
 * The rules of received chat frames: acks (MessageAckHandler), the filter and de-duplication of
 * received messages (ChatMessageProcessor).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveRulesTest {

    private final MessageDao dao = MessageDaoFactory.getGroupMessageDao();
    private long uid;
    private int role;

    private static int logins = 0;

    /** A new user each test: a second login of one user ends the first session's token. */
    @Before
    public void logIn() throws Exception {
        CoreTestSupport.login("1320001000" + ++logins, false);
        uid = UserManager.getUid();
        role = UserManager.getUserRole().get();
    }

    /** A message of mine, sent and stored, not yet acked. */
    private ChatBean stored(long clientId, int status) {
        ChatBean chat = new ChatBean();
        chat.clientTempMessageId = clientId;
        chat.myUserId = uid;
        chat.myRole = role;
        chat.fromUserId = uid;
        chat.toUserId = 77;
        chat.msgType = 1;
        chat.status = status;
        chat.message = new ChatMessageBean();
        dao.saveAll(Collections.singletonList(chat));
        return chat;
    }

    private static ChatBean ack(long clientId, long serverId, int domain) {
        ChatBean bean = new ChatBean();
        bean.domain = domain;
        bean.messageSync = new ChatMessageSyncBean();
        bean.messageSync.clientId = clientId;
        bean.messageSync.serverId = serverId;
        return bean;
    }

    /** A text message from user 77 to me, as the server sends it. */
    private ChatBean received(long msgId, int serverStatus) {
        ChatBean bean = new ChatBean();
        bean.msgId = msgId;
        bean.msgType = 1;
        bean.message = new ChatMessageBean();
        bean.message.status = serverStatus;
        bean.message.fromUser = new ChatUserBean();
        bean.message.fromUser.id = 77;
        bean.message.toUser = new ChatUserBean();
        bean.message.toUser.id = uid;
        bean.message.messageBody = new ChatMessageBodyBean();
        bean.message.messageBody.type = 1;
        bean.message.messageBody.text = "m" + msgId;
        return bean;
    }

    @Test
    public void ackSetsTheServerIdKeepsReadAndIgnoresIncompleteAcks() {
        stored(501, 0);
        stored(502, 3);
        stored(503, 0);
        new MessageAckHandler(dao).handleSyncList(Arrays.asList(ack(501, 9001, 1), ack(502, 9002, 1),
                ack(503, 0, 1), ack(-1, 9004, 1)), uid, role);

        assertEquals(9001, dao.findByClientTempId(501).msgId);
        assertEquals(1, dao.findByClientTempId(501).status);
        // A late ack doesn't turn a read message back to sent.
        assertEquals(9002, dao.findByClientTempId(502).msgId);
        assertEquals(3, dao.findByClientTempId(502).status);
        // No server id: the row stays unacked.
        assertEquals(0, dao.findByClientTempId(503).msgId);
        assertEquals(0, dao.findByClientTempId(503).status);
        assertNull(dao.findByMsgId(9004));
    }

    @Test
    public void receivedMessagesAreCheckedStatusMappedAndStoredOnce() {
        ChatBean incomplete = received(601, 1);
        incomplete.message.messageBody = null;
        ChatBean read = received(603, 2);
        ChatBean repeat = received(602, 0);
        repeat.message.messageBody.text = "repeat";
        ChatMessageProcessor processor = new ChatMessageProcessor(dao);
        processor.processChatMessages(Arrays.asList(incomplete, received(602, 0), read, repeat), uid, role);

        assertNull(dao.findByMsgId(601));
        // Within a batch the first of a msgId is kept; server status 0/1 is "sent", others "read".
        assertEquals("m602", dao.findByMsgId(602).message.messageBody.text);
        assertEquals(1, dao.findByMsgId(602).status);
        assertEquals(3, dao.findByMsgId(603).status);
        long count = dao.count();

        // A message already stored comes again: it isn't stored twice.
        processor.processChatMessages(Collections.singletonList(received(603, 1)), uid, role);
        assertEquals(count, dao.count());
        assertEquals(3, dao.findByMsgId(603).status);

        // A batch comes again, as the sync after the next login sends it: none is stored twice.
        processor.processChatMessages(Arrays.asList(received(602, 0), received(603, 1)), uid, role);
        assertEquals(count, dao.count());
    }
}

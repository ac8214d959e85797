package message.handler.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import message.handler.ChatMessageSender;

/**
 * The max message id that the chat's sync starts from: an id the server confirmed is kept as it
 * is; an unconfirmed one only moves it forward, and only once presence was sent; ids at or above
 * the bound are never kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxMessageIdRulesTest {

    @Test
    public void maxMessageIdMovesOnlyForwardUnlessConfirmed() {
        ChatMessageSender.presenceSent = false;
        MessageDaoFactory.saveMaxMessageId(false, 500);
        assertEquals(0, MessageDaoFactory.getMaxMessageId());

        ChatMessageSender.presenceSent = true;
        MessageDaoFactory.saveMaxMessageId(false, 500);
        MessageDaoFactory.saveMaxMessageId(false, 400);
        assertEquals(500, MessageDaoFactory.getMaxMessageId());
        MessageDaoFactory.saveMaxMessageId(true, 1455442337042L);
        assertEquals(500, MessageDaoFactory.getMaxMessageId());
        MessageDaoFactory.saveMaxMessageId(true, 400);
        assertEquals(400, MessageDaoFactory.getMaxMessageId());
    }
}

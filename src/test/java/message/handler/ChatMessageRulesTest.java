/*
 * Checks ChatMessageHelper's rules against bare ChatBean fixtures made by three helpers that set
 * only the message type, the body type and, for actions and dialogs, their own type. The first
 * test covers which messages are kept and which count as needing an answer; the second covers the
 * contact-list summary text; the third covers the resume card that createResumeMessage builds from
 * a GeekBean, given the application context. Each test builds its own beans, so the tests share no
 * state and don't depend on order.
 */
package message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatActionBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatHyperLinkBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatInterviewBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatRedEnvelopeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatVideoBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.WorkBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules by which received chat messages are kept, counted as needing an answer and summed up
 * in the contact list (ChatMessageHelper), and the resume card a new chat starts with.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageRulesTest {

    /**
     * Fields not set here keep their defaults, so a fixture has no text, title or nested bean
     * until a test adds one.
     */
    private static ChatBean message(int msgType, int bodyType) {
        ChatBean bean = new ChatBean();
        bean.msgType = msgType;
        bean.message = new ChatMessageBean();
        bean.message.messageBody = new ChatMessageBodyBean();
        bean.message.messageBody.type = bodyType;
        return bean;
    }

    /**
     * Wraps the action in body type 4, the type the helper reads actions from.
     */
    private static ChatBean action(int actionType) {
        ChatBean bean = message(1, 4);
        bean.message.messageBody.action = new ChatActionBean();
        bean.message.messageBody.action.type = actionType;
        return bean;
    }

    /**
     * Wraps the dialog in body type 7.
     */
    private static ChatBean dialog(int dialogType) {
        ChatBean bean = message(1, 7);
        bean.message.messageBody.dialog = new ChatDialogBean();
        bean.message.messageBody.dialog.type = dialogType;
        return bean;
    }

    @Test
    public void onlyChatMessagesAreKeptAndOnlyAnswerableOnesCount() {
        // Kept: chat frames (msgType 1) except body type 17; an unreadable body is still kept.
        assertTrue(ChatMessageHelper.isValidChatMessage(message(1, 1)));
        // Body type 17 is dropped even on a chat frame, and msgType 4 is dropped whatever the
        // body.
        assertFalse(ChatMessageHelper.isValidChatMessage(message(1, 17)));
        assertFalse(ChatMessageHelper.isValidChatMessage(message(4, 1)));
        ChatBean noBody = message(1, 1);
        // With the message nulled out, the helper can read no body type, yet the bean is still
        // kept.
        noBody.message = null;
        assertTrue(ChatMessageHelper.isValidChatMessage(noBody));

        // Answerable: listed body types; actions only the four exchange requests; dialogs but the
        // excluded kinds; links but template 4; interviews but condition 6.
        assertTrue(ChatMessageHelper.isActionableMessage(message(1, 1)));
        assertFalse(ChatMessageHelper.isActionableMessage(message(1, 6)));
        // Answerability needs msgType 1 as well: the same text body with msgType 2 doesn't count.
        assertFalse(ChatMessageHelper.isActionableMessage(message(2, 1)));
        assertTrue(ChatMessageHelper.isActionableMessage(action(37)));
        // Action 37 counts and action 28 doesn't, so only some actions qualify.
        assertFalse(ChatMessageHelper.isActionableMessage(action(28)));
        assertTrue(ChatMessageHelper.isActionableMessage(dialog(1)));
        assertFalse(ChatMessageHelper.isActionableMessage(dialog(5)));
        // A dialog body with no dialog object attached doesn't count.
        assertFalse(ChatMessageHelper.isActionableMessage(message(1, 7)));
        ChatBean link = message(1, 12);
        link.message.messageBody.hyperLinkBean = new ChatHyperLinkBean();
        link.message.messageBody.hyperLinkBean.templateId = 4;
        assertFalse(ChatMessageHelper.isActionableMessage(link));
        link.message.messageBody.hyperLinkBean.templateId = 1;
        assertTrue(ChatMessageHelper.isActionableMessage(link));
        ChatBean interview = message(1, 14);
        // An interview body with no interview bean counts; only condition 6 turns it off.
        assertTrue(ChatMessageHelper.isActionableMessage(interview));
        interview.message.messageBody.interviewBean = new ChatInterviewBean();
        interview.message.messageBody.interviewBean.condition = 6;
        assertFalse(ChatMessageHelper.isActionableMessage(interview));

        // The exchange requests are told apart by their action code alone.
        assertTrue(ChatMessageHelper.isPhoneExchangeRequest(action(27)));
        // Action 27 is a phone exchange and so not a WeChat exchange; the two checks never both
        // match.
        assertFalse(ChatMessageHelper.isWechatExchangeRequest(action(27)));
        assertTrue(ChatMessageHelper.isOnlineResumeRequest(action(40)));
    }

    @Test
    public void theContactListSummaryFollowsTheBodyType() {
        // The fallback summary, used below for empty text, a null bean, an action with no summary
        // of its own, and an unknown type from someone else.
        String fallback = "您有一条新消息";
        ChatBean text = message(1, 1);
        text.message.messageBody.text = "Hi there";
        assertEquals("Hi there", ChatMessageHelper.getMessageSummary(text));
        // An empty text counts as no text and gives the fallback.
        text.message.messageBody.text = "";
        assertEquals(fallback, ChatMessageHelper.getMessageSummary(text));
        assertEquals(fallback, ChatMessageHelper.getMessageSummary(null));

        assertEquals("[语音]", ChatMessageHelper.getMessageSummary(message(1, 2)));
        assertEquals("[图片]", ChatMessageHelper.getMessageSummary(message(1, 3)));
        assertEquals("对方同意交换微信", ChatMessageHelper.getMessageSummary(action(33)));
        // Action 33 has a summary of its own and action 30 has none, so it falls back.
        assertEquals(fallback, ChatMessageHelper.getMessageSummary(action(30)));

        ChatBean dialog = dialog(1);
        dialog.message.messageBody.dialog.text = "B";
        assertEquals("B", ChatMessageHelper.getMessageSummary(dialog));
        dialog.message.messageBody.dialog.title = "A";
        // With both set, the title comes first, then a space and the text; with the text alone,
        // the text is the whole summary.
        assertEquals("A B", ChatMessageHelper.getMessageSummary(dialog));

        ChatBean video = message(1, 13);
        video.message.messageBody.videoBean = new ChatVideoBean();
        video.message.messageBody.videoBean.type = 1;
        // The video bean's type chooses between the voice and the video chat label.
        assertEquals("[语音聊天]", ChatMessageHelper.getMessageSummary(video));
        video.message.messageBody.videoBean.type = 2;
        assertEquals("[视频聊天]", ChatMessageHelper.getMessageSummary(video));

        // Red envelopes and unknown types read differently for the user's own messages.
        ChatBean envelope = message(1, 10);
        envelope.fromUserId = UserManager.getUserId();
        // The sender is compared with the logged-in user's id, so an envelope from that user gets
        // the sent-envelope summary.
        assertEquals("[发送一个红包]", ChatMessageHelper.getMessageSummary(envelope));
        envelope.fromUserId = UserManager.getUserId() + 1;
        envelope.message.messageBody.redEnvelope = new ChatRedEnvelopeBean();
        envelope.message.messageBody.redEnvelope.text = "congrats";
        // An envelope from someone else gets the received label followed by its own text.
        assertEquals("[收到一个红包]。他说congrats", ChatMessageHelper.getMessageSummary(envelope));
        ChatBean unknown = message(1, 99);
        assertEquals(fallback, ChatMessageHelper.getMessageSummary(unknown));
        unknown.fromUserId = UserManager.getUserId();
        // A message of unknown type from the user reads as the user's own message; one from anyone
        // else falls back.
        assertEquals("我的消息", ChatMessageHelper.getMessageSummary(unknown));
        unknown.message.messageBody.title = "Offer";
        // When set, the body's title takes over from that own-message text.
        assertEquals("Offer", ChatMessageHelper.getMessageSummary(unknown));
    }

    /**
     * Every entry has the same company and position name, so only the position class tells them
     * apart.
     */
    private static WorkBean work(String positionClass) {
        WorkBean work = new WorkBean();
        work.company = "Acme";
        work.positionName = "Cook";
        work.positionClassName = positionClass;
        return work;
    }

    @Test
    public void theResumeCardTakesFourDistinctLabelsAndTheFirstExpectedSalary() {
        GeekBean geek = new GeekBean();
        geek.userName = "Li";
        // Seven entries, one null and one a repeat of "Chef": the labels skip the null and the
        // repeat, keep first-seen order and stop at four, so "Porter" is left out.
        geek.workList = new ArrayList<>(Arrays.asList(work("Chef"), null, work("Chef"), work("Baker"),
                work("Waiter"), work("Driver"), work("Porter")));
        JobIntentBean expect = new JobIntentBean();
        expect.lowSalary = 10;
        expect.highSalary = 15;
        geek.expectList = new ArrayList<>(Arrays.asList(expect));

        ChatBean card = ChatMessageHelper.createResumeMessage(RuntimeEnvironment.getApplication(), geek, new ParamBean());
        // Body type 9 marks the message as a resume card.
        assertEquals(9, card.message.messageBody.type);
        List<String> labels = card.message.messageBody.resume.labels;
        assertEquals(Arrays.asList("Chef", "Baker", "Waiter", "Driver"), labels);
        // The salary comes from the first expectation as "<low>k-<high>k", so 10 and 15 give
        // "10k-15k"; the company and position join with " · ".
        assertEquals("10k-15k", card.message.messageBody.resume.expSalary);
        assertEquals("Acme · Cook", card.message.messageBody.resume.firstText);

        // With the high salary at 0, the card shows the negotiable text in place of a range.
        expect.highSalary = 0;
        card = ChatMessageHelper.createResumeMessage(RuntimeEnvironment.getApplication(), geek, new ParamBean());
        assertEquals("面议", card.message.messageBody.resume.expSalary);
    }
}

/*
 * Builds outgoing chat beans through ChatBeanFactory or GroupChatBeanFactory, wraps each in a
 * SendModel with its target, callback and display bean, and hands it to ChatManager's dispatch.
 * Every path that dispatches first checks that a ChatManager instance exists, and returns null,
 * false or nothing when it does not. Instance methods send to one ChatTarget: text, voice, photo,
 * phone, WeChat, resume and dialog clicks. Static methods send presence, read receipts, history
 * sync and suggestion messages with no contact. A successful presence send sets presenceSent and
 * queues ReadReceiptSync, which calls back into sendReadReceipt for each stored reader.
 */
package message.handler;

import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.ChatReaderBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogButtonBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageInfoBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.service.ChatBeanFactory;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.contacts.service.GroupChatBeanFactory;
import com.mitera.bradelia.module.group.chat2.ChatTarget;
import com.mitera.bradelia.push.SchemeRouter;
import com.zalsara.lbase.util.LText;
import com.techwolf.lib.tlog.TLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import message.chat.ChatManager;
import message.chat.TaskExecutor;
import message.send.SendModel;
import message.handler.dao.MessageDaoFactory;

import com.lordera.mms.service.AppStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageSender {

    public static final String TAG = ChatMessageSender.class.getSimpleName();

    /**
     * Set to true by the presence callback once a presence send succeeds while ChatManager reports
     * state 1; volatile so that write is seen by threads that read the flag.
     */
    public static volatile boolean presenceSent = false;

    /**
     * Ready means only that ChatManager.getInstance() is non-null; every dispatch below
     * dereferences that instance, so each sender checks this first.
     */
    private static boolean isSessionReady() {
        return ChatManager.getInstance() != null;
    }

    /**
     * Re-sends a bean already shaped as a chat message by rebuilding it through the type-specific
     * senders. It returns null unless msgType is 1, message.type is 1 and a body exists, and it
     * also returns null for any body type other than 1, 2 or 3.
     */
    public ChatBean sendMessage(ChatTarget target, ChatBean sendBean, ChatSendCallback callback) {
        ChatBean messageBean = null;
        if (!isSessionReady()
                || sendBean.msgType != 1
                || sendBean.message == null
                || sendBean.message.type != 1
                || sendBean.message.messageBody == null) {
            return messageBean;
        }
        ChatMessageBodyBean body = sendBean.message.messageBody;
        // Body type 1 goes to sendText, 3 to sendPhoto and 2 to sendVoice. A photo needs both
        // originImage and tinyImage, and empty text or a missing sound also leaves the result
        // null.
        switch (body.type) {
            case 1:
                if (!TextUtils.isEmpty(body.text)) {
                    messageBean = sendText(target, body.text, callback);
                }
                break;
            case 3:
                if (body.image != null) {
                    ChatImageBean image = body.image;
                    ChatImageInfoBean origin = image.originImage;
                    ChatImageInfoBean tiny = image.tinyImage;
                    if (origin != null && tiny != null) {
                        messageBean = sendPhoto(target, origin.url, origin.width, origin.height, tiny.url, tiny.width, tiny.height, callback);
                    }
                }
                break;
            case 2:
                if (body.sound != null) {
                    ChatSoundBean sound = body.sound;
                    messageBean = sendVoice(target, sound.url, sound.duration, callback);
                }
                break;
        }
        return messageBean;
    }

    /**
     * 发送文字信息
     */
    public ChatBean sendText(ChatTarget target, String reply, ChatSendCallback callback) {
        if (!isSessionReady()) {
            return null;
        }
        // A null bean from the factory means nothing is dispatched, and the caller gets null.
        ChatBean messageBean = ChatBeanFactory.getInstance().createText(target, reply);
        if (messageBean != null) {
            SendModel model = new SendModel();
            model.setSendBean(messageBean);
            model.setDisplayBean(messageBean);
            model.setContact(target);
            model.setCallback(callback);
            // One bean serves as both send and display bean, and that same dispatched object is
            // returned, so the caller can follow its state.
            ChatManager.getInstance().dispatch(model);
            return messageBean;
        }
        return null;
    }

    /**
     * Same flow as sendText, but built by GroupChatBeanFactory with the mentioned user ids in
     * atList. The bean is returned as the factory gave it, so null means nothing was sent.
     */
    public ChatBean sendGroupText(ChatTarget target, String reply, List<Long> atList, ChatSendCallback callback) {
        if (!isSessionReady()) {
            return null;
        }
        ChatBean messageBean = GroupChatBeanFactory.getInstance().createText(target, reply, atList);
        if (null != messageBean) {
            SendModel model = new SendModel();
            model.setSendBean(messageBean);
            model.setDisplayBean(messageBean);
            model.setContact(target);
            model.setCallback(callback);
            ChatManager.getInstance().dispatch(model);
        }
        return messageBean;
    }

    /**
     * Sends a voice message that points at a remote sound URL and its duration, using one bean as
     * both send and display bean.
     */
    public ChatBean sendVoice(ChatTarget target, String remoteSoundUrl, int duration, ChatSendCallback callback) {
        if (!isSessionReady()) {
            return null;
        }
        ChatBean messageBean = ChatBeanFactory.getInstance().createSound(target, remoteSoundUrl, duration);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(target);
        model.setCallback(callback);
        ChatManager.getInstance().dispatch(model);
        return messageBean;
    }

    /**
     * Group counterpart of sendVoice, built by GroupChatBeanFactory.
     */
    public ChatBean sendGroupVoice(ChatTarget target, String remoteSoundUrl, int duration, ChatSendCallback callback) {
        if (!isSessionReady()) {
            return null;
        }
        ChatBean messageBean = GroupChatBeanFactory.getInstance().createSound(target, remoteSoundUrl, duration);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(target);
        model.setCallback(callback);
        ChatManager.getInstance().dispatch(model);
        return messageBean;
    }

    /**
     * Sends a photo as two remote images, the original and a tiny preview, each with its own URL
     * and pixel size.
     */
    public ChatBean sendPhoto(ChatTarget target,
                              String originUrl,
                              int originWidth,
                              int originHeight,
                              String tinyUrl,
                              int tinyWidth,
                              int tinyHeight,
                              ChatSendCallback callback) {
        if (!isSessionReady()) {
            return null;
        }
        ChatBean messageBean = ChatBeanFactory.getInstance().createPhoto(target,
                originUrl, originWidth, originHeight, tinyUrl, tinyWidth, tinyHeight);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(target);
        model.setCallback(callback);
        ChatManager.getInstance().dispatch(model);
        return messageBean;
    }

    /**
     * Group counterpart of sendPhoto, built by GroupChatBeanFactory.
     */
    public ChatBean sendGroupPhoto(ChatTarget target,
                                   String originUrl,
                                   int originWidth,
                                   int originHeight,
                                   String tinyUrl,
                                   int tinyWidth,
                                   int tinyHeight,
                                   ChatSendCallback callback) {
        if (!isSessionReady()) {
            return null;
        }
        ChatBean messageBean = GroupChatBeanFactory.getInstance().createPhoto(target,
                originUrl, originWidth, originHeight, tinyUrl, tinyWidth, tinyHeight);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(target);
        model.setCallback(callback);
        ChatManager.getInstance().dispatch(model);
        return messageBean;
    }

    /**
     * 获取手机号码
     */
    public ChatBean sendPhone(ChatTarget target, ChatSendCallback callback) {
        // Returns null when the target or its contact is missing. With no known phone, and only
        // with a ready session, it dispatches action 27. With a known phone it dispatches nothing
        // and only returns a locally built text bean, so the caller receives a bean that was not
        // sent.
        if (target == null || target.getContact() == null) {
            return null;
        }

        ChatBean chatBean = null;
        String phone = target.getPhone();

        if (LText.empty(phone)) {
            // 对方未提供手机号
            if (isSessionReady()) {
                chatBean = ChatBeanFactory.getInstance().createAction(target, 27, "");
                // The exchange time is recorded before dispatch, so it is set whether or not the
                // send later succeeds.
                target.recordExchangePhoneTime();
                SendModel model = new SendModel();
                model.setSendBean(chatBean);
                model.setDisplayBean(chatBean);
                model.setContact(target);
                model.setCallback(callback);
                ChatManager.getInstance().dispatch(model);
            }
        } else {
            // 获取对方手机号
            String reply = target.getName() + "的手机号：" + "<phone>" + phone + "</phone>";
            // The phone sits inside phone tags in the text; for example, name A and phone 123 give
            // "A的手机号：<phone>123</phone>". This branch needs no ready session, since nothing is
            // dispatched.
            chatBean = ChatBeanFactory.getInstance().createFalseText(target, 1, 5, reply);
        }

        return chatBean;
    }

    /**
     * 获取微信信息
     */
    public ChatBean sendWechat(ChatTarget target, ChatSendCallback callback) {
        // Mirrors sendPhone for the WeChat id. When no id is known it sends action 32 and calls
        // recordExchangeWxTime. Otherwise it returns, without sending, a local text bean with the
        // id inside copy tags.
        if (target == null || target.getContact() == null) {
            return null;
        }

        ChatBean chatBean = null;
        String wxNumber = target.getWxNumber();

        if (LText.empty(wxNumber)) {
            // 对方未提供微信信息
            if (isSessionReady()) {
                chatBean = ChatBeanFactory.getInstance().createAction(target, 32, "");
                target.recordExchangeWxTime();
                SendModel model = new SendModel();
                model.setSendBean(chatBean);
                model.setDisplayBean(chatBean);
                model.setContact(target);
                model.setCallback(callback);
                ChatManager.getInstance().dispatch(model);
            }
        } else {
            // 获取对方微信
            String reply = target.getName() + "的微信号：" + "<copy>" + wxNumber + "</copy>";
            chatBean = ChatBeanFactory.getInstance().createFalseText(target, 1, 5, reply);
        }

        return chatBean;
    }

    public ChatBean sendResumeEmail(ChatTarget target, String resumeEmail, ChatSendCallback callback) {
        // Returns null for a missing target, contact or email, and also when no session is ready.
        // Otherwise it sends action 37, whose text is a one-field JSON object, and records the
        // attached-resume time on the target.
        if (target == null || target.getContact() == null || LText.empty(resumeEmail)) {
            return null;
        }

        ChatBean chatBean = null;
        if (isSessionReady()) {
            String text;
            try {
                // JSONObject escapes the value, so an email of x gives {"resumeEmail":"x"}. The
                // hand-built string in the catch is a fallback that escapes nothing.
                JSONObject item = new JSONObject();
                item.put("resumeEmail", resumeEmail);
                text = item.toString();
            } catch (JSONException ignored) {
                text = "{\"resumeEmail\":\"" + resumeEmail + "\"}";
            }
            chatBean = ChatBeanFactory.getInstance().createAction(target, 37, text);
            target.recordAnnexResumeTime();
            SendModel model = new SendModel();
            model.setSendBean(chatBean);
            model.setDisplayBean(chatBean);
            model.setContact(target);
            model.setCallback(callback);
            ChatManager.getInstance().dispatch(model);
        }

        return chatBean;
    }

    public ChatBean sendResumeAction(ChatTarget target, long resumeId, String filename, int actionType, ChatSendCallback callback) {
        // Like sendResumeEmail, it needs a target with a contact and a ready session, and it
        // records the attached-resume time after building the action. The action type comes from
        // the caller.
        if (target == null || target.getContact() == null) {
            return null;
        }

        ChatBean chatBean = null;
        if (isSessionReady()) {
            // The id is written as a bare number and the name through JSONObject.quote, which
            // escapes quotes and backslashes. For example, id 42 and name cv.pdf give
            // {"resumeId":42,"resumeName":"cv.pdf"}.
            String text = "{\"resumeId\":" + resumeId + ",\"resumeName\":" + JSONObject.quote(filename) + "}";
            chatBean = ChatBeanFactory.getInstance().createAction(target, actionType, text);
            target.recordAnnexResumeTime();
            SendModel model = new SendModel();
            model.setSendBean(chatBean);
            model.setDisplayBean(chatBean);
            model.setContact(target);
            model.setCallback(callback);
            ChatManager.getInstance().dispatch(model);
        }

        return chatBean;
    }

    /**
     * 发送EB分段对话框的点击事件
     */
    public boolean sendDialogClick(ChatTarget target, ChatBean chatBean, int position, ChatSendCallback callback) {
        // The click bean is dispatched before the button is examined, and with no callback, so the
        // click is sent even when the method later returns false. The result is true only when the
        // clicked button has a URL and either its send action was dispatched or its route was run
        // here.
        if (!isSessionReady()) {
            return false;
        }
        boolean result = false;
        // The click bean points at the dialog message by its msgId and carries the chosen
        // position.
        ChatBean buttonClickBean = ChatBeanFactory.getInstance().createDialogClick(target, chatBean.msgId, position);
        SendModel model = new SendModel();
        model.setSendBean(buttonClickBean);
        model.setDisplayBean(buttonClickBean);
        model.setContact(target);
        model.setCallback(null);
        // 发送消息
        ChatManager.getInstance().dispatch(model);
        // 处理点击事件本身
        if (SendHelper.isDialogWithButtons(chatBean) && chatBean.message.messageBody.dialog.buttons.size() > position - 1) {
            ChatDialogButtonBean chatDialogButtonBean = chatBean.message.messageBody.dialog.buttons.get(position - 1);
            if (chatDialogButtonBean != null && !LText.empty(chatDialogButtonBean.url)) {
                // 若按钮是单纯的路由，则在本类内执行清理工作
                SchemeRouter schemeRouter = new SchemeRouter(App.get().getContext(), chatDialogButtonBean.url);
                if (schemeRouter.isSendAction()) {
                    // A route that is a send action goes through sendDialogUrlAction, which reuses
                    // this dialog message as the displayed bean.
                    result = sendDialogUrlAction(target, chatBean, chatDialogButtonBean.url, callback);
                } else {
                    // Otherwise the dialog is marked operated, with clickTime reset to 0, and
                    // stored through the group message DAO before the callback runs and the route
                    // is dispatched, so the callback sees the updated bean.
                    chatBean.message.messageBody.dialog.clickTime = 0;
                    chatBean.message.messageBody.dialog.operated = true;
                    MessageDaoFactory.getGroupMessageDao().update(chatBean);
                    callback.onComplete(true, target, chatBean);
                    schemeRouter.dispatch();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Turns a dialog button URL into a click-action message built from the uid, aid and extends
     * values of its query. It returns false when no session is ready or the factory gives no bean.
     */
    public boolean sendDialogUrlAction(ChatTarget target, ChatBean oldMessage, String url, ChatSendCallback callback) {
        if (!isSessionReady()) {
            return false;
        }
        // 消息地址解析
        Map<String, String> querys = SchemeRouter.SchemeParser.parseQuery(url);
        String uid = querys.get("uid");
        String aid = querys.get("aid");
        String extend = "";
        // A missing or empty extends stays the empty string. A present one is URL-encoded as
        // UTF-8, so spaces become plus signs and a value of a b becomes a+b.
        if (querys.containsKey("extends")) {
            String rawExtend = querys.get("extends");
            if (!TextUtils.isEmpty(rawExtend))
                try {
                    extend = URLEncoder.encode(rawExtend, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    extend = querys.get("extends");
                }
        }
        ChatBean messageBean = ChatBeanFactory.getInstance().createDialogClickAction(target, LText.getInt(aid), LText.getLong(uid), extend);
        if (messageBean == null) {
            return false;
        }
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        // 点击按钮后,替换临时消息ID
        oldMessage.clientTempMessageId = messageBean.clientTempMessageId;
        // The old message is shown in place of the new one; because it now carries the new bean's
        // temporary id, the send and display beans share one id.
        model.setDisplayBean(oldMessage);
        model.setContact(target);
        model.setCallback(callback);
        ChatManager.getInstance().dispatch(model);
        return true;
    }

    /**
     * Sends the given presence state with no contact. Its callback sets presenceSent and queues a
     * ReadReceiptSync on the local executor only when the send succeeded and ChatManager still
     * exists and reports state 1.
     */
    public static void sendPresence(int state) {
        if (!isSessionReady()) {
            return;
        }

        TLog.info("AppStatus", "isForeground  == [%b], type = [%d]", AppStatus.isForeground(), state);
        ChatBean messageBean = ChatBeanFactory.getInstance().createPresenceBean(state);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(null);
        model.setCallback(new ChatSendCallback() {
            @Override
            public void onComplete(boolean result, ChatTarget target, ChatBean bean) {
                if (ChatManager.getInstance() != null && ChatManager.getInstance().getState() == 1 && result) {
                    presenceSent = true;
                    TaskExecutor.submitLocal(new ReadReceiptSync());
                }
            }
        });
        ChatManager.getInstance().dispatch(model);
    }

    /**
     * 发送回执
     */
    public static void sendReadReceipt(ChatReaderBean readerBean) {
        // Skips null readers and does nothing without a session. No callback is attached, so the
        // caller gets no result.
        if (readerBean != null && isSessionReady()) {
            ChatBean messageBean = ChatBeanFactory.getInstance().createMessageReadBean(readerBean);
            SendModel model = new SendModel();
            model.setSendBean(messageBean);
            model.setDisplayBean(messageBean);
            model.setContact(null);
            model.setCallback(null);
            ChatManager.getInstance().dispatch(model);
        }
    }

    /**
     * Group counterpart of sendReadReceipt, built by GroupChatBeanFactory.
     */
    public static void sendGroupReadReceipt(ChatReaderBean bean) {
        if (bean == null || !isSessionReady()) {
            return;
        }
        ChatBean messageBean = GroupChatBeanFactory.getInstance().createMessageReadBean(bean);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(null);
        model.setCallback(null);
        ChatManager.getInstance().dispatch(model);
    }

    public static void sendReadReceiptById(long uid) {
        ChatReaderBean reader = null;
        // The reader is looked up in ChatReaderManager only for a positive uid, so zero or
        // negative ids and unknown readers send nothing.
        if (uid > 0) {
            reader = com.mitera.bradelia.module.contacts.entity.actions.ChatReaderManager.getInstance().getReader(uid);
        }
        if (reader == null || !isSessionReady()) {
            return;
        }
        ChatBean messageBean = ChatBeanFactory.getInstance().createMessageReadBean(reader);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(null);
        model.setCallback(null);
        ChatManager.getInstance().dispatch(model);
    }

    /**
     * Requests history for the contact uid from the given temporary message id. It returns true
     * only when the request was dispatched, which needs a positive uid and a ready session.
     */
    public static boolean sendSyncHistory(long uid, long clientTempMessageId, ChatSendCallback callback) {
        boolean bResult = false;
        if (uid > 0 && isSessionReady()) {
            ChatBean messageBean = ChatBeanFactory.getInstance().createSyncHistoryMessageBean(uid, clientTempMessageId);
            SendModel model = new SendModel();
            model.setSendBean(messageBean);
            model.setDisplayBean(messageBean);
            model.setContact(null);
            model.setCallback(callback);
            ChatManager.getInstance().dispatch(model);
            bResult = true;
        }
        return bResult;
    }

    /**
     * 同步消息
     *
     * @param clientTempMessageId 最后一条消息的id
     * @param callback            ChatSendCallback
     * @return 是否已发送
     */
    public static boolean sendRecommendHistory(long clientTempMessageId, int pageSize, ChatSendCallback callback) {
        boolean bResult = false;
        // Nothing is sent for a non-positive message id; pageSize goes to the factory unchecked.
        if (clientTempMessageId > 0 && isSessionReady()) {
            ChatBean messageBean = ChatBeanFactory.getInstance().createRecommendHistoryMessageBean(clientTempMessageId, pageSize);
            SendModel model = new SendModel();
            model.setSendBean(messageBean);
            model.setDisplayBean(messageBean);
            model.setContact(null);
            model.setCallback(callback);
            ChatManager.getInstance().dispatch(model);
            bResult = true;
        }
        return bResult;
    }

    /**
     * Builds one factory bean from the given ids and dispatches it with no contact and no
     * callback; the clean and delete methods below follow the same shape.
     */
    public static void sendMessageSuggest(long uid, long zpId, long hashId, long indexId) {
        if (!isSessionReady()) {
            return;
        }
        ChatBean messageBean = ChatBeanFactory.getInstance().createMessageSuggestBean(uid, zpId, hashId, indexId);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(null);
        model.setCallback(null);
        ChatManager.getInstance().dispatch(model);
    }

    public static void sendCleanSuggest(long clientBossId, long clientGeekId, long clientMessageId, long sessionId, String suggest) {
        if (!isSessionReady()) {
            return;
        }
        ChatBean messageBean = ChatBeanFactory.getInstance().createCleanMessageSuggestBean(clientBossId, clientGeekId, clientMessageId, sessionId, suggest);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(null);
        model.setCallback(null);
        ChatManager.getInstance().dispatch(model);
    }

    /**
     * The chat type and reply text go to the factory unchanged; like the other static senders, the
     * call gets no result back.
     */
    public static void sendCleanNlp(long sessionId, long clientMessageId, long chatType, String replyBoss) {
        if (!isSessionReady()) {
            return;
        }
        ChatBean messageBean = ChatBeanFactory.getInstance().createCleanNLPMessageBean(sessionId, clientMessageId, chatType, replyBoss);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(null);
        model.setCallback(null);
        ChatManager.getInstance().dispatch(model);
    }

    /**
     * Same fire-and-forget flow, keyed by the boss, geek, message and session ids.
     */
    public static void sendDeleteNlpSuggest(long clientBossId, long clientGeekId, long clientMessageId, long sessionId) {
        if (!isSessionReady()) {
            return;
        }
        ChatBean messageBean = ChatBeanFactory.getInstance().createDeleteNlpSuggestBean(clientBossId, clientGeekId, clientMessageId, sessionId);
        SendModel model = new SendModel();
        model.setSendBean(messageBean);
        model.setDisplayBean(messageBean);
        model.setContact(null);
        model.setCallback(null);
        ChatManager.getInstance().dispatch(model);
    }
}

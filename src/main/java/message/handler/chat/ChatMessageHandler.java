/*
 * Takes a batch of incoming chat messages, checks them, removes duplicates against the local
 * store, saves them, and dispatches each one by body type. Dispatch can trigger side effects such
 * as sound downloads, account and contact updates, adverts, dialogs and broadcasts, and it hands
 * ordinary messages to the chat transfer on the main thread. handleMessages is the public entry
 * point. It runs the validity filter, then the msgId duplicate filter, then the client-temp-id
 * duplicate filter, and each filter's result feeds the next; it stops as soon as any step leaves
 * nothing. The injected MessageDao and the ContactManager singleton are shared by every step. For
 * action messages, the boolean returned by handleAction decides whether the message still reaches
 * the contact update and chat transfer.
 */
package message.handler.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.CalendarHelper;
import com.mitera.bradelia.common.DialogTaskManager;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ConcernDataCache;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.ContactRefreshManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.contacts.entity.AdvertBean;
import com.mitera.bradelia.module.contacts.entity.AllDialogBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.ChatDialogTaskBean;
import com.mitera.bradelia.module.contacts.entity.actions.AdvertCache;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatActionBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatArticleBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogButtonBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatHyperLinkBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatNotifyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.AdvertService;
import com.mitera.bradelia.module.contacts.voice.SoundCache;
import com.mitera.bradelia.module.interview.entity.InterviewCardBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.login.session.LoginGuard;
import com.mitera.bradelia.module.main.activity.ConfirmLoginActivity;
import com.mitera.bradelia.module.main.fragment.manager.ServerInteractCache;
import com.mitera.bradelia.report.TimeLogTask;
import com.mitera.bradelia.utils.CountFormatter;
import com.mitera.bradelia.utils.HomeKeyUtil;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LDate;
import com.zalsara.lbase.util.LText;
import com.techwolf.lib.tlog.TLog;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.TWLException;
import com.lordera.util.GsonHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import message.handler.ChatMessageHelper;
import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;
import net.bradelia.api.bean.ServerInteractBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-batch state, so the same instance can process successive batches; every result
 * lives in the DAO, the caches or the broadcasts it sends.
 */
public class ChatMessageHandler {
    /**
     * Application context taken from App at construction and used for every broadcast, calendar
     * helper and advert service start.
     */
    private Context appContext;
    /**
     * Store used for duplicate checks, saving, updating echoed messages and finding the contact
     * for a dispatched message.
     */
    private MessageDao messageDao;
    /**
     * Holds the ContactManager singleton; contact reads and writes in this class are keyed by
     * friend id plus the local role.
     */
    private ContactManager contactDao;

    /**
     * Only the DAO is injected; the context and contact manager come from global singletons, so
     * App must already be initialised when this runs.
     */
    public ChatMessageHandler(MessageDao messageDao) {
        appContext = App.getAppContext();
        contactDao = ContactManager.getInstance();

        this.messageDao = messageDao;
    }

    /**
     * myUserId and myRole are copied onto each message and scope every DAO query, so a batch must
     * belong to one account and role. A null or empty list returns at once without side effects.
     */
    public void handleMessages(List<ChatBean> messages, long myUserId, int myRole) {
        if (messages == null || messages.size() == 0) return;

        L.d("chat", "======single=======list:" + messages.size());

        // filterValidMessages always builds a fresh list, so the later in-place clear() in the
        // single-message duplicate paths never empties the caller's list.
        messages = filterValidMessages(messages, myUserId, myRole);
        if (messages == null || messages.size() == 0) return;

        messages = filterDuplicateById(messages, myUserId, myRole);
        if (messages == null || messages.size() == 0) return;

        messages = filterDuplicateByTempId(messages, myUserId, myRole);
        if (messages == null || messages.size() == 0) return;

        // Messages are saved before any of them is dispatched. saveMessages can skip some
        // messages, but every message that survived the filters is still passed to dispatchMessage
        // below.
        saveMessages(messages);

        // A lone message gets exactly one contact-refresh broadcast, sent after it has been
        // dispatched.
        if (messages.size() == 1) {
            final ChatBean message = messages.get(0);
            dispatchMessage(message, myUserId, myRole);
            ContactManager.sendRefreshBroadcast(appContext);
        } else {
            // i starts at 1 and is post-incremented, so a refresh is sent after the 20th, 40th and
            // later messages. For 45 messages that gives refreshes after the 20th and 40th, plus
            // the final one below: three in total.
            int i = 1;
            for (final ChatBean msg : messages) {
                dispatchMessage(msg, myUserId, myRole);

                if (i++ % 20 == 0) {
                    ContactManager.sendRefreshBroadcast(appContext);
                }
            }
            ContactManager.sendRefreshBroadcast(appContext);
        }

        // The list is created only when some message asks for a contact refresh. The peer is
        // whichever side is not the current user; for example from=7 with to=current user gives 7.
        // The contains() check keeps each peer once, so refreshContacts gets one batched call.
        List<Long> userIds = null;
        for (ChatBean bean : messages) {
            if (bean.isContactNeedRefresh) {
                if (userIds == null) {
                    userIds = new ArrayList<Long>();
                }
                long userId = bean.fromUserId == UserManager.getCurrentUserId() ? bean.toUserId : bean.fromUserId;
                if (!userIds.contains(userId)) {
                    userIds.add(userId);
                }
            }
        }
        if (userIds != null && userIds.size() > 0) {
            ContactRefreshManager.getInstance().refreshContacts(userIds);
        }
    }

    /**
     * Drops beans that lack the message, sender, receiver or body, logging the bean when it is not
     * null. It then stamps local fields onto each survivor. Several beans with the same msgId in
     * one batch collapse to the first.
     */
    private List<ChatBean> filterValidMessages(List<ChatBean> messages, long myUserId, int myRole) {
        List<ChatBean> newMessages = new ArrayList<ChatBean>();

        Set<Long> uniqueIds = new HashSet<Long>();
        for (ChatBean bean : messages) {
            if (bean == null || bean.message == null || bean.message.fromUser == null
                    || bean.message.toUser == null || bean.message.messageBody == null) {
                TLog.info("chat", "接收到一条信息不全的数据");
                if (bean != null) {
                    TLog.info("chat", "message is :" + GsonHolder.getGson().toJson(bean));
                }
                continue;
            }
            // Only the first bean seen with a given msgId is kept; later ones are dropped
            // silently, without logging.
            if (!uniqueIds.contains(bean.msgId)) {
                ChatMessageBean message = bean.message;
                bean.myUserId = myUserId;
                bean.myRole = myRole;
                bean.fromUserId = message.fromUser.id;
                bean.toUserId = message.toUser.id;
                // The send time is cleared for received messages.
                bean.messageSendTime = 0;
                // Server status 0 or 1 maps to local status 1, and any other value maps to 3; for
                // example, server status 2 gives local status 3. The raw server status stays on
                // message.status, which dispatchMessage reads for isOldMessage.
                if (message.status == 0 || message.status == 1) {
                    bean.status = 1;
                } else {
                    bean.status = 3;
                }
                newMessages.add(bean);
                uniqueIds.add(bean.msgId);
            }
        }
        return newMessages;
    }

    /**
     * Removes messages whose msgId is already stored for this user and role. With one message it
     * runs a single count query and clears the list on a hit. With several, it reads the stored
     * maximum id once and queries only ids at or below it. Example: stored max 500 and a batch of
     * 498 and 501, so only 498 is counted, and 501 is kept without a query.
     */
    private List<ChatBean> filterDuplicateById(List<ChatBean> messages, long myUserId, int myRole) {
        if (messages.size() == 1) {
            long c = messageDao.countByMsgId(myUserId, myRole, messages.get(0).msgId);
            if (c > 0) {
                TLog.info("chat", "接收到一条重复的数据[%d] maxId:[%d]", messages.get(0).msgId, MessageDaoFactory.getMaxMessageId());
                messages.clear();
            }
        } else {
            long maxMessageId = messageDao.getMaxMessageIdForRole(myUserId, myRole);
            List<ChatBean> newMessages = new ArrayList<ChatBean>();
            Set<Long> duplicateIds = new HashSet<Long>();
            for (ChatBean message : messages) {
                if (message.msgId <= maxMessageId) {
                    long c = messageDao.countByMsgId(myUserId, myRole, message.msgId);
                    if (c > 0) {
                        duplicateIds.add(message.msgId);
                        continue;
                    }
                }
                newMessages.add(message);
            }
            // Logging is wrapped so that a JSON serialisation failure cannot abort the batch; the
            // filtered list is returned either way.
            try {
                if (duplicateIds.size() > 0) {
                    TLog.info("chat", "接收到重复的数据[%s] maxId:[%d]", GsonHolder.getGson().toJson(duplicateIds), MessageDaoFactory.getMaxMessageId());
                }
            } catch (Exception ignored) {

            }
            messages = newMessages;
        }
        return messages;
    }

    /**
     * Handles server copies of messages that were sent locally. If a message carries a positive
     * clientTempMessageId that is already stored, the stored row is updated from the server copy.
     * That message then leaves the batch, so it is neither inserted again nor dispatched. A temp
     * id of zero or less skips the check.
     */
    private List<ChatBean> filterDuplicateByTempId(List<ChatBean> messages, long myUserId, int myRole) {
        if (messages.size() == 1) {
            if (messages.get(0).clientTempMessageId > 0) {
                long c = messageDao.countByClientTempId(myUserId, myRole, messages.get(0).clientTempMessageId);
                if (c > 0) {
                    messageDao.updateMessage(messages.get(0));
                    messages.clear();
                }
            }
        } else {
            // As with msg ids, only temp ids at or below the stored maximum are counted; larger
            // ones are kept without a query.
            long maxTempId = messageDao.getMaxClientTempMsgId(myUserId, myRole);
            List<ChatBean> newMessages = new ArrayList<ChatBean>();
            for (ChatBean message : messages) {
                if (message.clientTempMessageId > 0 && message.clientTempMessageId <= maxTempId) {
                    long c = messageDao.countByClientTempId(myUserId, myRole, message.clientTempMessageId);
                    if (c > 0) {
                        messageDao.updateMessage(message);
                        continue;
                    }
                }
                newMessages.add(message);
            }
            messages = newMessages;
        }
        return messages;
    }

    /**
     * Persists only messages whose msgId is below the fixed bound and which ChatMessageHelper
     * accepts, logging each decision. It tracks the largest saved id and always returns true,
     * whatever saveAll reports.
     */
    private boolean saveMessages(List<ChatBean> messages) {
        List<ChatBean> saveMessages = new ArrayList<ChatBean>();
        long maxMessageId = 0;
        for (ChatBean message : messages) {

            if (message.msgId < 1455442337042L
                    && ChatMessageHelper.isValidChatMessage(message)) {
                TLog.info("chat", "message save:" + message.msgId);
                saveMessages.add(message);
                if (maxMessageId < message.msgId) {
                    maxMessageId = message.msgId;
                }
            } else {
                TLog.info("chat", "message not save:" + message.msgId);
            }
        }
        // The stored maximum id moves forward only when saveAll reports at least one saved row. If
        // nothing was eligible, maxMessageId stays 0 and is not written.
        long c = messageDao.saveAll(saveMessages);
        if (c > 0) {
            MessageDaoFactory.saveMaxMessageId(false, maxMessageId);
        }
        return true;
    }

    /**
     * Works out the peer and whether the message is old (any server status other than 0), reports
     * a role mismatch, then runs the body-type side effects. Cases that return stop there; the
     * rest go on to the contact update and the main-thread hand-off to the chat transfer.
     */
    private void dispatchMessage(final ChatBean chatBean, long myUserId, int myRole) {
        TLog.debug("chat", "====type 1 message handler===：" + chatBean.toString());

        ChatMessageBean message = chatBean.message;

        long friendId;
        // The peer is the sender when the message is addressed to this user, otherwise the
        // receiver.
        if (chatBean.toUserId == myUserId) {
            friendId = chatBean.fromUserId;
        } else {
            friendId = chatBean.toUserId;
        }
        boolean isOldMessage = message.status != 0;
        ChatMessageBodyBean messageBody = message.messageBody;

        // Only the low two bits of a non-negative flag are compared with the local role, and only
        // when those bits are 0 or 1. Example: flag 5 gives 5&3=1, which is reported when myRole
        // is 0. The report does not stop processing.
        if (message.flag >= 0
                && ((message.flag & 3) == 0 || (message.flag & 3) == 1)
                && (message.flag & 3) != myRole) {
            TLog.info("chat", "message.flag not equal local role :" + message.flag);
            ExceptionUtils.report(new TWLException(11120,
                    new Exception("message.flag not equal local role :" + message.flag)));

        }

        // Cases that return skip the contact update and chat transfer. Type 6 always returns. Type
        // 7 returns for dialog types 3, 5, 7, 9 and 10. Type 12 returns only for template 4, and
        // type 14 only when the interview condition is 6. Type 4 returns whenever handleAction
        // says so. Side effects inside most of these cases run only for messages that are not old.
        switch (messageBody.type) {
            case 2:
                playSound(messageBody.sound);
                break;
            case 4:
                if (handleAction(chatBean, myUserId, myRole, friendId, isOldMessage)) {
                    return;
                }
                break;
            case 5:
                if (messageBody.article != null
                        && messageBody.article.templateId == 2 && !isOldMessage) {
                    showArticleAdvert(messageBody.article, chatBean.msgId);
                }
                break;
            case 6:
                if (!isOldMessage) {
                    showNotification(message, myUserId, myRole);
                }
                return;
            case 7:
                if (messageBody.dialog != null) {
                    if (messageBody.dialog.type == 3) {
                        if (!isOldMessage) {
                            showDialogAdvert(messageBody.dialog, chatBean.msgId);
                        }
                        return;
                    }
                    if (messageBody.dialog.type == 5) {
                        if (!isOldMessage) {
                            showAllDialog(messageBody.dialog);
                        }
                        return;
                    }
                    if (messageBody.dialog.type == 7) {
                        if (!isOldMessage) {
                            sendDialogBroadcast(messageBody.dialog, friendId);
                        }
                        return;
                    }
                    if (messageBody.dialog.type == 9 || messageBody.dialog.type == 10) {
                        if (!isOldMessage) {
                            handleDialogTask(messageBody.dialog, myUserId, myRole);
                        }
                        return;
                    }
                }
                break;
            case 12:
                if (messageBody.hyperLinkBean != null) {
                    if (messageBody.hyperLinkBean.templateId == 4) {
                        if (!isOldMessage) {
                            sendHyperLinkBroadcast(messageBody.hyperLinkBean);
                        }
                        return;
                    }
                }
                break;
            case 14:
                if (messageBody.interviewBean != null
                        && messageBody.interviewBean.condition == 6) {
                    return;
                }
                break;
            case 17:
                String text = messageBody.text;
                // The text is saved as a hint only for new messages addressed to the current user,
                // keyed by the sender.
                if (!isOldMessage && chatBean.toUserId == UserManager.getCurrentUserId()) {
                    ContactManager.getInstance().saveDangerousHint(chatBean.fromUserId, text);
                }
                break;
        }

        // Ids above the bound are reported and not forwarded. saveMessages had already skipped
        // them, so such a message is neither stored nor shown.
        if (chatBean.msgId > 1455442337042L) {
            TLog.info("chat", "message is too large :" + chatBean.toString());
            ExceptionUtils.report(new TWLException(11113,
                    new Exception("msgId is too large,message bean is:"
                            + chatBean.toString())));
            return;
        }


        // The contact is derived from the message and written back under the local role before the
        // message is forwarded.
        ContactBean contact = messageDao.findContact(chatBean, myUserId, myRole);
        if (contact != null) {
            contactDao.addContact(contact, myRole);
        }

        // The hand-off is posted, so it runs later on the main thread, and handleMessages goes on
        // to its refresh broadcasts without waiting for it.
        App.get().getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                TransferManager.getInstance().getChatTransfer().onNewChatMessage(chatBean);
            }
        });
    }

    /**
     * Only starts a download of the sound into the cache; a null bean is ignored.
     */
    private void playSound(ChatSoundBean soundBean) {
        if (soundBean != null) {
            String url = soundBean.url;
            SoundCache.getInstance().downloadSound(url);
        }
    }

    /**
     * Returns false only for action types 27, 32, 37 and 40, which lets dispatchMessage continue
     * the normal flow. Every other type, including unlisted ones and early exits on a bad payload,
     * returns true, so those messages are not forwarded to the chat transfer.
     */
    private boolean handleAction(ChatBean chatBean, long myUserId, int myRole,
                                 long friendId, boolean isOldMessage) {
        ChatActionBean actionBean = chatBean.message.messageBody.action;
        switch (actionBean.type) {
            // these actions continue through the normal message flow
            case 27:
            case 32:
            case 37:
            case 40:
                return false;
            case 10:
                UserManager.setAccountFlag(App.getAppContext(), true);
                break;
            case 28:
            case 29:
                ContactBean contact;
                // A missing contact makes this a no-op. Otherwise the exchange-phone time is
                // reset, saved through updateStatus, and a chat update is broadcast for the peer.
                contact = contactDao.getContact(friendId, myRole);
                if (contact != null) {
                    contact.exchangePhoneTime = 0;
                    contactDao.updateStatus(contact);
                    ChatMessageHelper.broadcastChatUpdate(appContext, contact.friendId);
                }
                break;
            case 33:
            case 34:
                // The same pattern as above for the WeChat-number exchange time, saved through
                // updateLabel.
                contact = contactDao.getContact(friendId, myRole);
                if (contact != null) {
                    contact.exchangeWxNumberTime = 0;
                    contactDao.updateLabel(contact);
                    ChatMessageHelper.broadcastChatUpdate(appContext, contact.friendId);
                }
                break;
            case 30:
            case 31:
            case 35:
            case 58:
                // Types 30, 31, 35 and 58 share one parsed payload. If the payload is empty or
                // unparsable, the method returns before any of them acts. The count key is read
                // here but is used only by type 58.
                JSONObject json = parseExtend(actionBean.extend);
                if (json == null) {
                    return true;
                }
                int interestedMeCount = json.optInt("count");
                String info = json.optString("info");
                switch (actionBean.type) {
                    case 30:
                        if (!LText.empty(info)) {
                            // info is itself a JSON string, deserialised with Gson; a null result
                            // skips the cache write.
                            ServerInteractBean interactBean = GsonHolder.getGson().fromJson(info, ServerInteractBean.class);
                            if (interactBean != null) {
                                ServerInteractCache.getInstance().saveInterested(interactBean, true);
                            }
                        }

                        break;
                    case 31:
                        if (!LText.empty(info)) {
                            ServerInteractBean interactBean = GsonHolder.getGson().fromJson(info, ServerInteractBean.class);
                            if (interactBean != null) {
                                ServerInteractCache.getInstance().saveViewedMe(interactBean, true);
                            }
                        }
                        break;
                    case 35:
                        if (!LText.empty(info)) {
                            ServerInteractBean interactBean = GsonHolder.getGson().fromJson(info, ServerInteractBean.class);
                            if (interactBean != null) {
                                ServerInteractCache.getInstance().saveNewGeek(interactBean, true);
                            }
                        }

                        break;
                    case 58:
                        // optInt yields 0 when count is missing, so an absent count resets the
                        // pending count to 0.
                        ConcernDataCache.setPendingCount(interestedMeCount);
                        break;
                }
                break;
            case 38:
            case 39:
            case 41:
            case 42:
                contact = contactDao.getContact(friendId, myRole);
                if (contact != null) {
                    contact.exchangeAnnexResumeTime = 0;
                    contactDao.updateMark(contact);
                    ChatMessageHelper.broadcastChatUpdate(appContext, contact.friendId);
                }
                break;
            case 43:
                json = parseExtend(actionBean.extend);
                if (json == null) {
                    return true;
                }
                // Missing keys default to 0. All three values and the current time are stored
                // before notifyChanged, so listeners read a consistent set.
                int newCount = json.optInt("newCount");
                int totalCount = json.optInt("totalCount");
                ConcernDataCache.setNewCount(newCount);
                ConcernDataCache.setTotalCount(totalCount);
                ConcernDataCache.setUpdateTime(System.currentTimeMillis());
                ConcernDataCache.notifyChanged(appContext);
                break;
            case 47:
            case 48:
                // Both types update the contact's interview status. Type 47 also adds a calendar
                // event when the raw, non-URL-decoded extend has a non-empty title and a positive
                // appointmentTimeLong. Start and end are both that time, and the interview id
                // comes from the url key. Calendar failures are swallowed, so they never stop
                // message handling.
                updateInterviewStatus(myUserId, myRole, friendId, actionBean);
                if (actionBean.type == 47) {
                    String extend = actionBean.extend;
                    if (!TextUtils.isEmpty(extend)) {
                        JSONObject jResult = null;
                        try {
                            jResult = new JSONObject(extend);
                        } catch (JSONException ignored) {
                        }
                        if (jResult != null) {
                            String title = jResult.optString("title");
                            long appointmentTime = jResult.optLong("appointmentTimeLong");
                            try {
                                if (!TextUtils.isEmpty(title) && appointmentTime > 0) {
                                    CalendarHelper helper = new CalendarHelper(appContext);
                                    helper.addEvent(title, appContext.getString(R.string.interview_calendar_detail),
                                            appointmentTime, appointmentTime, 60,
                                            CalendarHelper.parseInterviewId(jResult.optString("url")));

                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                break;
            case 49:
                break;
            case 50:
                JSONObject extend = parseExtend(actionBean.extend);
                if (extend == null) {
                    return true;
                }
                UserBean userBean = UserManager.getCurrentUser();
                if (userBean == null) {
                    return true;
                }
                // A default of -1 tells an absent key apart from a real 0. For example,
                // {"count":0} writes 0, while {} leaves the stored count untouched.
                int interviewCount = extend.optInt("count", -1);
                int totalInter = extend.optInt("canAcceptCount", -1);
                if (interviewCount >= 0) {
                    if (myRole == ROLE.BOSS.get()) {
                        if (userBean.bossInfo != null)
                            userBean.bossInfo.interviewCount = interviewCount;
                    } else if (myRole == ROLE.GEEK.get()) {
                        if (userBean.geekInfo != null)
                            userBean.geekInfo.interviewCount = interviewCount;
                    }
                }
                // The pending interview count applies only to the GEEK role. The user is saved and
                // the refresh broadcast is sent even when no field changed.
                if (totalInter >= 0 && myRole == ROLE.GEEK.get()
                        && userBean.geekInfo != null) {
                    userBean.geekInfo.waitHandleInterviewCount = totalInter;
                }
                UserManager.saveUser(userBean);
                Intent intent = new Intent();
                intent.setAction(AppConstants.refreshF3LocalDataAction);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                appContext.sendBroadcast(intent);
                break;
            case 51:
                extend = parseExtend(actionBean.extend);
                if (extend == null) {
                    return true;
                }
                // A missing or non-positive expectId ends handling, as does an unknown contact, so
                // only a real id is written to jobIntentId.
                long expectId = extend.optLong("expectId");
                if (expectId <= 0) {
                    return true;
                }
                contact = contactDao.getContact(friendId, myRole);
                if (contact == null) {
                    return true;
                }
                contact.jobIntentId = expectId;
                contactDao.addContact(contact, myRole);
                ChatMessageHelper.broadcastChatUpdate(appContext, contact.friendId);
                break;
            case 52:
                extend = parseExtend(actionBean.extend);
                if (extend == null) {
                    return true;
                }
                boolean isFreeze = extend.optBoolean("isFreeze");
                // This contact is looked up by freezeUserId from the payload, not by the message
                // peer.
                long freezeUserId = extend.optLong("freezeUserId");
                contact = contactDao.getContact(freezeUserId, myRole);
                if (contact == null) {
                    return true;
                }
                contact.isFreeze = isFreeze;
                contactDao.addContact(contact, myRole);
                ChatMessageHelper.broadcastChatUpdate(appContext, contact.friendId);
                break;
            case 54:
                extend = parseExtend(actionBean.extend);
                if (extend == null) {
                    return true;
                }
                contact = contactDao.getContact(friendId, myRole);
                if (contact == null) {
                    return true;
                }
                // The source title is replaced by the payload value and persisted through
                // updateRole; no chat update is broadcast for this type.
                contact.userFromTitle = extend.optString("sourceTitle");
                contactDao.updateRole(contact, myRole);
                break;
            case 55:
                extend = parseExtend(actionBean.extend);
                if (extend == null) return true;
                // A non-empty appLink is handed to in-app protocol handling through a local
                // broadcast.
                String url = extend.optString("appLink");
                if (!TextUtils.isEmpty(url)) {
                    Intent appLinkIntent = new Intent();
                    appLinkIntent.setAction(AppConstants.receiverZpProtocolAction);
                    appLinkIntent.putExtra(AppConstants.dataZpUrl, url);
                    ReceiverUtils.sendLocalBroadcast(appContext, appLinkIntent);
                }
                break;
            case 57:
                // Registration is posted to the main thread rather than run on the calling thread.
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ConfirmLoginActivity.registerHomeKeyReceiver(appContext);
                    }
                });
                break;
            case 59:
            case 60:
                break;
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                // These types only update the interview status; type 64 also removes its calendar
                // event inside updateInterviewStatus.
                updateInterviewStatus(myUserId, myRole, friendId, actionBean);
                break;
            case 69:
                // Type 69 acts only on new messages, so replayed history never builds an interview
                // card again.
                if (isOldMessage) {
                    return true;
                }
                JSONObject jResult = parseExtend(actionBean.extend);
                if (jResult == null) {
                    return true;
                }
                long jobId = jResult.optLong("jobId");
                String title = jResult.optString("title");
                String company = jResult.optString("brandName");
                String brandLogo = jResult.optString("brandLogo");
                String bossAvatar = jResult.optString("bossAvatar");
                String jobName = jResult.optString("jobName");
                String salary = jResult.optString("jobSalary");
                String buttonText = jResult.optString("buttonText");
                String buttonUrl = jResult.optString("buttonUrl");
                long fromUserId = chatBean.fromUserId;
                long toUserId = chatBean.toUserId;
                // The card's counterpart is found the same way as friendId: whichever side is not
                // this user.
                long userId = toUserId == myUserId ? fromUserId : toUserId;
                InterviewCardBean bean = new InterviewCardBean(myUserId, myRole, userId, jobId, title, company, brandLogo,
                        bossAvatar, jobName, salary, buttonText, buttonUrl);
                InterviewCardBean.handler(bean);
                break;
            case 70:
                jResult = parseExtend(actionBean.extend);
                if (jResult == null) {
                    return true;
                }
                // The security url is stored before the security check is triggered.
                String securityUrl = jResult.optString("securityUrl");
                UserManager.setSecurityUrl(securityUrl);
                LoginGuard.getInstance().handleSecurityCheck();
                break;
            case 998:
                JSONObject jsonObject = parseExtend(actionBean.extend);
                if (jsonObject == null) return true;
                // Only a positive discard_id deletes group history; the number of deleted rows is
                // logged.
                long discardId = jsonObject.optLong("discard_id");
                if (discardId > 0) {
                    int count = MessageDaoFactory.getGroupMessageDao().deleteHistoryMessages(discardId);
                    TLog.info("chat", "====delete history result:" + count + " serverId:" + discardId);
                }
                break;
            case 999:
                JSONObject json2 = parseExtend(actionBean.extend);
                if (json2 == null) return true;

                long uid = json2.optLong("userId");
                int logType = json2.optInt("switchType");
                String timeStr = json2.optString("date");
                // The log task starts only when the payload's userId is this user and switchType
                // is 4. The date is parsed with the yyyyMMdd pattern, and the message id is passed
                // along with it.
                if (uid == myUserId && logType != 0 && logType != 1 && logType != 2 && logType == 4) {
                    long time = LDate.stringToLong(timeStr, "yyyyMMdd");
                    new TimeLogTask(time, chatBean.msgId).start3();
                }
                break;
        }
        return true;
    }

    /**
     * A missing contact returns with no change. When the payload parses, the status, description
     * and protocol url are set and saved through updateHidden, and a contact update is sent.
     * Whether or not it parses, the interview exchange time is reset, saved through updateTag and
     * broadcast as a chat update.
     */
    private void updateInterviewStatus(long myUserId, int myRole, long friendId, ChatActionBean actionBean) {
        ContactBean contact = contactDao.getContact(friendId, myRole);
        if (contact == null) {
            return;
        }

        JSONObject extend = parseExtend(actionBean.extend);
        if (extend != null) {
            contact.currentInterviewStatus = CountFormatter.getInterviewStatus(actionBean.type);
            contact.currentInterviewDesc = extend.optString("msg");
            contact.currentInterviewProtocol = extend.optString("url");

            contactDao.updateHidden(contact);
            ContactManager.sendContactUpdate(appContext, contact.friendId);

            // Type 64 removes the calendar event whose id is parsed from the protocol url that was
            // just stored.
            if (actionBean.type == 64) {
                CalendarHelper helper = new CalendarHelper(appContext);
                long interviewId = CalendarHelper.parseInterviewId(contact.currentInterviewProtocol);
                helper.deleteEvent(interviewId);
            }
        }
        contact.exchangeInterviewTime = 0;
        contactDao.updateTag(contact);
        ChatMessageHelper.broadcastChatUpdate(appContext, contact.friendId);
    }

    /**
     * URL-decodes with UTF-8 and then parses JSON. For example, %7B%22count%22%3A3%7D becomes
     * {"count":3}. If UTF-8 is reported unsupported, the raw text is parsed instead. Malformed
     * JSON is logged and yields null, and so does a null or empty input; every caller treats null
     * as an early exit.
     */
    private JSONObject parseExtend(String encodeExtend) {
        if (!TextUtils.isEmpty(encodeExtend)) {
            try {
                String extend;
                try {
                    extend = URLDecoder.decode(encodeExtend, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    extend = encodeExtend;
                }
                return new JSONObject(extend);
            } catch (JSONException e) {
                MException.printError(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Nothing is sent when the notify state is 1, when either user is missing, or when the other
     * party's id is 1000 or more. For example, a notice to this user from id 5 passes, while one
     * from id 2000 is dropped. A missing notify body also stops it.
     */
    private void showNotification(ChatMessageBean bean, long myUserId, int myRole) {
        int notifyState = HomeKeyUtil.getNotifyState();
        if (notifyState == 1) {
            return;
        }

        ChatUserBean fromUser = bean.fromUser;
        ChatUserBean toUser = bean.toUser;
        if (fromUser == null || toUser == null
                || (toUser.id == myUserId && fromUser.id >= 1000L)
                || (fromUser.id == myUserId && toUser.id >= 1000L)) {
            L.debug("chat", "接收到一条不可通知的通知消息");
            return;
        }

        ChatNotifyBean notifyBean = bean.messageBody.notify;
        if (notifyBean == null) {
            return;
        }

        String text = notifyBean.text;
        String url = notifyBean.url;

        Intent intent = new Intent();
        // Setting the package limits the broadcast to this app. The boolean extra is true for
        // every status except 2.
        intent.setPackage(appContext.getPackageName());
        intent.setAction(AppConstants.receiverSystemNotifyAction);
        intent.putExtra(AppConstants.dataString, text);
        intent.putExtra("DATA_URL", url);
        intent.putExtra(AppConstants.dataId, bean.id);
        intent.putExtra(AppConstants.dataId2, fromUser.id);
        intent.putExtra(AppConstants.dataBoolean, bean.status != 2);
        intent.putExtra(AppConstants.dataNotifyTaskId, bean.taskId);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        appContext.sendBroadcast(intent);
    }

    /**
     * Builds a type-0 advert keyed by the message id, running from now until the article timeout,
     * with its photo marked not yet downloaded. It is saved to the cache before the advert service
     * is started.
     */
    private void showArticleAdvert(ChatArticleBean articleBean, long id) {
        if (articleBean != null) {
            AdvertBean advert = new AdvertBean();
            advert.id = id;
            advert.type = 0;
            advert.photoUrl = articleBean.photoUrl;
            advert.photoDownloadComplete = false;
            advert.startTime = System.currentTimeMillis();
            advert.endTime = articleBean.timeout;
            advert.whereUrl = articleBean.url;
            advert.isShowed = false;

            advert.titleText = articleBean.title;
            advert.descText = articleBean.description;
            advert.buttonText = articleBean.buttonText;
            advert.extension = articleBean.statisticParameters;

            AdvertCache.getInstance().saveAdvert(advert);
            AdvertService.startupAdvertService(appContext);
        }
    }

    /**
     * Builds a type-1 advert from the dialog. Buttons are read only when there are at least two,
     * and only the first two are used. Template 1 fills the cancel text and url, and any other
     * template fills the main ones, so two buttons with the same template leave one pair empty. A
     * null button returns before anything is saved.
     */
    private void showDialogAdvert(ChatDialogBean dialogBean, long id) {
        if (dialogBean != null) {
            AdvertBean advert = new AdvertBean();
            advert.id = id;
            advert.type = 1;
            advert.photoUrl = dialogBean.backgroundUrl;
            advert.photoDownloadComplete = false;
            advert.startTime = System.currentTimeMillis();
            advert.endTime = dialogBean.timeout;
            advert.descText = dialogBean.text;
            advert.extension = dialogBean.statisticParameters;
            advert.isShowed = false;

            List<ChatDialogButtonBean> buttons = dialogBean.buttons;
            if (buttons != null && buttons.size() >= 2) {
                for (int i = 0; i < 2; i++) {
                    ChatDialogButtonBean button = buttons.get(i);
                    if (button == null) {
                        return;
                    }
                    if (button.templateId == 1) {
                        advert.buttonCancelText = button.text;
                        advert.whereCancelUrl = button.url;
                    } else {
                        advert.buttonText = button.text;
                        advert.whereUrl = button.url;
                    }
                }
            }

            AdvertCache.getInstance().saveAdvert(advert);
            AdvertService.startupAdvertService(appContext);
        }
    }

    /**
     * Template 1 maps to the right button and any other to the left, reading only the first two
     * buttons. A null button returns before the broadcast is sent.
     */
    private void showAllDialog(ChatDialogBean dialogBean) {
        if (dialogBean != null) {
            AllDialogBean allDialog = new AllDialogBean();
            allDialog.title = dialogBean.title;
            allDialog.icon = dialogBean.backgroundUrl;
            allDialog.text = dialogBean.text;

            List<ChatDialogButtonBean> buttons = dialogBean.buttons;
            if (buttons != null && buttons.size() >= 2) {
                for (int i = 0; i < 2; i++) {
                    ChatDialogButtonBean button = buttons.get(i);
                    if (button == null) {
                        return;
                    }
                    if (button.templateId == 1) {
                        allDialog.rightButtonText = button.text;
                        allDialog.rightButtonTarget = button.url;
                    } else {
                        allDialog.leftButtonText = button.text;
                        allDialog.leftButtonTarget = button.url;
                    }
                }
            }
            allDialog.extend = dialogBean.statisticParameters;
            Intent intent = new Intent();
            intent.setAction(AppConstants.receiverGuideDialogShowAction);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra(AppConstants.dataEntity, allDialog);
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * Sends the dialog with the peer id through a local broadcast, so only receivers inside the
     * app get it.
     */
    private void sendDialogBroadcast(ChatDialogBean bean, long userId) {
        if (bean != null) {
            Intent intent = new Intent();
            intent.setAction(AppConstants.receiverChatPageDialogAction);
            intent.putExtra(AppConstants.dataEntity, bean);
            intent.putExtra(AppConstants.dataLong, userId);
            ReceiverUtils.sendLocalBroadcast(appContext, intent);
        }
    }

    /**
     * Unlike the advert mappings, buttons are placed by position, and only when there are exactly
     * two: the first goes left and the second right. Any other count schedules the task without
     * buttons. A null button returns without scheduling.
     */
    private void handleDialogTask(ChatDialogBean dialogBean, long uid, int role) {
        if (dialogBean != null) {
            ChatDialogTaskBean task = new ChatDialogTaskBean();
            task.uid = uid;
            task.role = role;
            task.type = dialogBean.type;
            task.title = dialogBean.title;
            task.desc = dialogBean.text;

            List<ChatDialogButtonBean> buttons = dialogBean.buttons;
            if (buttons != null && buttons.size() == 2) {
                ChatDialogButtonBean button = buttons.get(0);
                if (button == null) {
                    return;
                }
                task.leftButton = button.text;
                task.leftProtocol = button.url;
                button = buttons.get(1);
                if (button == null) {
                    return;
                }
                task.rightButton = button.text;
                task.rightProtocol = button.url;
            }
            task.endTime = dialogBean.timeout;
            DialogTaskManager.schedule(task);
        }
    }

    /**
     * Sends the link text and url in a system broadcast flagged to include stopped packages.
     */
    private void sendHyperLinkBroadcast(ChatHyperLinkBean bean) {
        if (bean != null) {
            Intent intent = new Intent();
            intent.setAction(AppConstants.receiverFindNavigationToastAction);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra(AppConstants.dataString, bean.text);
            intent.putExtra(AppConstants.dataZpUrl, bean.url);
            appContext.sendBroadcast(intent);
        }
    }
}

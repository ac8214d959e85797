/*
 * Takes a batch of incoming chat messages and runs it through a fixed pipeline: drop incomplete or
 * repeated entries, drop ones already stored by server id, update ones already stored by client
 * temporary id, save the rest, then dispatch each to the group cache and chat observers. Each
 * stage hands its list to the next, and an empty result ends the run early. After dispatch,
 * refresh broadcasts go out in batches and flagged groups are reloaded through GroupCardStore,
 * with all storage going through the MessageDao given at construction.
 */
package message.handler.chat;

import android.content.Context;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.voice.SoundCache;
import com.zalsara.lbase.util.L;
import com.techwolf.lib.tlog.TLog;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.TWLException;
import com.lordera.util.GsonHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import message.handler.ChatMessageHelper;
import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;

public class ChatMessageProcessor {
    private Context appContext = App.getAppContext();
    private MessageDao messageDao;

    public ChatMessageProcessor(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    /**
     * A null or empty batch does nothing; myUserId and myRole are stamped onto every kept message
     * and scope each DAO lookup to this account.
     */
    public void processChatMessages(List<ChatBean> list, long myUserId, int myRole) {
        if (list == null || list.size() == 0) {
            return;
        }

        //=====获取处理后的列表数据======
        L.d("chat", "======group=======list:" + list.size());
        List<ChatBean> tmpList = filterValidMessages(list, myUserId, myRole);
        if (tmpList == null || tmpList.size() == 0) {
            return;
        }

        tmpList = removeDuplicateMessages(tmpList, myUserId, myRole);
        if (tmpList == null || tmpList.size() == 0) {
            return;
        }

        tmpList = removeDuplicateTempMessages(tmpList, myUserId, myRole);
        if (tmpList == null || tmpList.size() == 0) {
            return;
        }

        //=====save messages 接口调用====
        saveMessages(tmpList);

        //=====处理好的消息，开始进行分发======
        int idx = 1;
        // Broadcasts go out after every 20th dispatched message and once more at the end, so 45
        // messages give three: after the 20th, the 40th and the last.
        int singleCount = 20;
        int size = tmpList.size();
        if (size == 1) {
            dispatchMessage(tmpList.get(0), myUserId, myRole);
            ContactManager.sendRefreshBroadcast(appContext);
        } else {
            for (ChatBean bean : tmpList) {
                dispatchMessage(bean, myUserId, myRole);
                if (idx++ % singleCount == 0) {
                    ContactManager.sendRefreshBroadcast(appContext);
                }
            }
            ContactManager.sendRefreshBroadcast(appContext);
        }

        //=====需要刷新好友信息======
        List<Long> friendIds = null;
        // Collects the distinct toUserId of each message flagged isContactNeedRefresh, in
        // first-seen order; the list is created only when one is found.
        for (ChatBean bean : tmpList) {
            if (bean.isContactNeedRefresh) {
                if (friendIds == null) {
                    friendIds = new ArrayList<>();
                }
                if (!friendIds.contains(bean.toUserId)) {
                    friendIds.add(bean.toUserId);
                }
            }
        }
        if (friendIds != null && friendIds.size() > 0) {
            GroupCardStore.getInstance().refreshGroups(friendIds);
        }
    }

    /**
     * Returns a new list, but the input beans are modified in place. A bean missing its message,
     * either user or the body is logged and skipped, and a msgId already seen in this batch is
     * skipped so the first copy wins.
     */
    private List<ChatBean> filterValidMessages(List<ChatBean> list, long myUserId, int myRole) {
        List<ChatBean> idList = new ArrayList<>();
        Set<Long> idSet = new HashSet<>();
        for (ChatBean bean : list) {
            if (bean == null ||
                    bean.message == null ||
                    bean.message.fromUser == null ||
                    bean.message.toUser == null ||
                    bean.message.messageBody == null) {
                TLog.info("chat", "接收到一条信息不全的数据");
                if (bean != null) {
                    TLog.info("chat", "message is :" + GsonHolder.getGson().toJson(bean));
                }
                continue;
            }
            if (idSet.contains(bean.msgId)) {
                continue;
            }
            ChatMessageBean messageBean = bean.message;
            bean.myUserId = myUserId;
            bean.myRole = myRole;
            bean.fromUserId = messageBean.fromUser.id;
            bean.toUserId = messageBean.toUser.id;
            bean.messageSendTime = 0;
            // Message status 0 or 1 maps to local status 1, and every other value maps to 3.
            if (messageBean.status == 0 || messageBean.status == 1) {
                bean.status = 1;
            } else {
                bean.status = 3;
            }
            idList.add(bean);
            idSet.add(bean.msgId);
        }
        return idList;
    }

    private List<ChatBean> removeDuplicateMessages(
            List<ChatBean> list,
            long myUserId, int myRole
    ) {
        // A lone message costs one count query, and if it is stored the caller's list is cleared
        // in place rather than replaced.
        if (list.size() == 1) {
            long count = messageDao.countByMsgId(myUserId, myRole, list.get(0).msgId);
            if (count > 0) {
                TLog.info("chat", "接收到一条重复的数据[%d] maxId:[%d]-[%d]", list.get(0).msgId,
                        MessageDaoFactory.getMaxMessageId(), MessageDaoFactory.getMaxGroupMessageId());
                list.clear();
            }
        } else {
            // The stored maximum msgId is read once so higher ids are kept without a query: with a
            // maximum of 500, msgId 600 is kept at once while msgId 450 is kept only if
            // countByMsgId finds no row.
            long maxId = messageDao.getMaxMsgId(myUserId);
            List<ChatBean> tmpList = new ArrayList<>();
            Set<Long> sameMsgIds = new HashSet<>();
            for (ChatBean bean : list) {
                if (bean.msgId > maxId || messageDao.countByMsgId(myUserId, myRole, bean.msgId) <= 0) {
                    tmpList.add(bean);
                } else {
                    sameMsgIds.add(bean.msgId);
                }
            }
            // Logging of the skipped ids is wrapped so a failure while serializing them cannot
            // stop the batch.
            try {
                if (sameMsgIds.size() > 0) {
                    TLog.info("chat", "接收到重复的数据[%s] maxId:[%d]-[%d]", GsonHolder.getGson().toJson(sameMsgIds),
                            MessageDaoFactory.getMaxMessageId(), MessageDaoFactory.getMaxGroupMessageId());
                }
            } catch (Exception e) {
            }
            list = tmpList;
        }
        return list;
    }

    private List<ChatBean> removeDuplicateTempMessages(
            List<ChatBean> list,
            long myUserId,
            int myRole
    ) {
        // A clientTempMessageId of 0 or less is never looked up, so such a message always passes
        // this stage.
        if (list.size() == 1) {// 只含如果包含一条信息，即检测临时消息id是否有重
            if (list.get(0).clientTempMessageId > 0) {
                long tempCount = messageDao.countByClientTempId(myUserId, myRole, list.get(0).clientTempMessageId);
                if (tempCount > 0) {
                    // When the temp id is already stored, the stored row is updated from the
                    // incoming bean and the message leaves the list, so it is neither saved again
                    // nor dispatched.
                    messageDao.updateMessage(list.get(0));
                    list.clear();
                }
            }
        } else {
            // Temp ids above the stored maximum need no lookup; the others are checked one by one,
            // and matches update their stored row instead of passing on.
            long maxClientTempMsgId = messageDao.getMaxClientTempMsgId(myUserId, myRole);
            List<ChatBean> tmpList = new ArrayList<>();
            for (ChatBean chatInfoBean : list) {
                if (chatInfoBean.clientTempMessageId <= 0 || chatInfoBean.clientTempMessageId > maxClientTempMsgId
                        || messageDao.countByClientTempId(myUserId, myRole, chatInfoBean.clientTempMessageId) <= 0) {
                    tmpList.add(chatInfoBean);
                } else {
                    messageDao.updateMessage(chatInfoBean);
                }
            }
            list = tmpList;
        }
        return list;
    }

    private boolean saveMessages(List<ChatBean> list) {
        List<ChatBean> messages = new ArrayList<>();
        long maxId = 0;
        for (ChatBean bean : list) {
            // Only messages that pass ChatMessageHelper.isActionableMessage and lie below the
            // fixed id bound are saved; the rest still go on to dispatch.
            if (bean.msgId < 1455442337042L && ChatMessageHelper.isActionableMessage(bean)) {
                TLog.info("chat", "message save:" + bean.msgId);
                messages.add(bean);
                if (maxId < bean.msgId) {
                    maxId = bean.msgId;
                }
            } else {
                TLog.info("chat", "message not save:" + bean.msgId);
            }
        }
        // maxId is the largest saved msgId, recorded as the group maximum only when saveAll
        // reports at least one saved row.
        if (messageDao.saveAll(messages) > 0) {
            MessageDaoFactory.saveMaxGroupMessageId(false, maxId);
        }
        return true;
    }

    private void dispatchMessage(final ChatBean bean, long myUserId, int myRole) {
        TLog.debug("chat", "====type 1 message handler===：" + bean.toString());
        ChatMessageBean messageBean = bean.message;
        // contactId is the other party: the sender when this account is the receiver, otherwise
        // the receiver.
        long contactId = bean.toUserId == myUserId ? bean.fromUserId : bean.toUserId;
        // Status 0 makes isNotOffline false; it is passed to handleAction as isRealTime.
        boolean isNotOffline = messageBean.status != 0;
        ChatMessageBodyBean msgBody = messageBean.messageBody;
        switch (msgBody.type) {
            case 2: // 语音消息
                // Voice messages start downloading their sound through SoundCache; a missing sound
                // skips this.
                preloadSound(msgBody.sound);
                break;
            case 4: // 动作消息
                // An action message for which handleAction returns true stops here, skipping the
                // group cache and observer steps below.
                if (handleAction(bean, myUserId, myRole, contactId, isNotOffline)) {
                    return;
                }
                break;
        }
        // Ids above the fixed bound are reported through ExceptionUtils and never reach the group
        // cache or observers.
        if (bean.msgId > 1455442337042L) {
            TLog.info("chat", "message is too large :" + bean.toString());
            ExceptionUtils.report(new TWLException(11113,
                    new Exception("msgId is too large,message bean is:" + bean.toString())));
        } else {
            //===更新群组缓存===
            GroupInfoBean cacheInfo = GroupCardStore.getInstance().obtainGroupInfo(bean, myUserId);
            if(cacheInfo!=null){
                cacheInfo.lastChatText = ChatMessageHelper.getMessageSummary(bean);
            }
            GroupCardStore.getInstance().saveGroupInfo(cacheInfo);
            // onNewChatMessage is posted to the app's main handler, so observers run there rather
            // than on the calling thread; bean is final for use inside the Runnable.
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    TransferManager.getInstance().getChatTransfer().onNewChatMessage(bean);
                }
            });
        }
    }

    private void preloadSound(ChatSoundBean sound) {
        if (sound == null) {
            return;
        }
        String url = sound.url;
        SoundCache.getInstance().downloadSound(url);
    }

    private boolean handleAction(ChatBean bean, long myUserId, int myRole, long contactId, boolean isRealTime) {
        int actionType = bean.message.messageBody.action.type;
        return true;
    }


}

/*
 * Takes each decoded chat protocol frame and drops it when no user is logged in. Otherwise it
 * routes the frame by type to a parser and then to a handler built in the constructor, all of them
 * sharing one MessageDao. Chat messages go to one of two chat handlers depending on domain, and IQ
 * responses go to a dispatcher that wraps both. Sync and read lists have their own handlers,
 * data-sync frames trigger contact, group or list refreshes directly, and unknown types are only
 * logged.
 */
package message.handler;

import android.content.Intent;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.refresh.RefreshChatUserTask;
import com.mitera.bradelia.data.refresh.RefreshContactInfoTask;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDataSyncProfile;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.contacts.protocol.ProtocolParser;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.LText;
import com.techwolf.lib.tlog.TLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import message.handler.chat.ChatMessageHandler;
import message.handler.chat.ChatMessageProcessor;
import message.handler.chat.IqResponseHandler;
import message.handler.chat.MessageAckHandler;
import message.handler.chat.MessageReadHandler;
import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;
import message.protocol.ProtocolHandler;

public class ReceiverHandler implements ProtocolHandler {

    /**
     * The same instance is handed to every handler built in the constructor.
     */
    private MessageDao messageDao;

    // 聊天消息领域处理器
    private ChatMessageHandler chatDomainHandler;

    // 其他域聊天消息处理器
    private ChatMessageProcessor externalChatHandler;

    // IQ响应统一分发处理器
    private IqResponseHandler resultDispatcher;

    // 消息列表处理器
    private MessageAckHandler chatListHandler;

    private MessageReadHandler readHandler;

    /**
     * The dispatcher wraps both chat handlers, so they must be created before it.
     */
    public ReceiverHandler(MessageDao messageDao) {
        this.messageDao = messageDao;
        this.chatDomainHandler = new ChatMessageHandler(messageDao);
        this.externalChatHandler = new ChatMessageProcessor(messageDao);
        this.resultDispatcher = new IqResponseHandler(chatDomainHandler, externalChatHandler);
        this.chatListHandler = new MessageAckHandler(this.messageDao);
        this.readHandler = new MessageReadHandler(this.messageDao);
    }

    @Override
    public void handleProtocol(ChatProtocol.TechwolfChatProtocol protocol) {
        // The log line runs before the login check, so rejected frames are logged too.
        TLog.info("chat", "ReceiverHandler type:" + protocol.getType() + " maxId:" + MessageDaoFactory.getMaxMessageId());
        // The frame is dropped before any parsing, so nothing is stored for it.
        if (!UserManager.isLogin()) {
            TLog.warn("chat", "当前未登录，拒绝接收");
            return;
        }
        long userId = UserManager.getUserId();
        // userId and the role (myRole) are read once and passed to every handler, so all work for this
        // frame uses the same values.
        int myRole = UserManager.getUserRole().get();
        LinkedList<ChatBean> list;
        ChatBean bean;
        switch (protocol.getType()) {
            case 1:
                list = ProtocolParser.getInstance().parseMessages(protocol);
                if (list != null) {
                    // Domains 0 and 1 go to chatDomainHandler, and any other domain value goes to
                    // externalChatHandler. A null parse result drops the frame.
                    if (protocol.getDomain() == 1 || protocol.getDomain() == 0) {
                        chatDomainHandler.handleMessages(list, userId, myRole);
                    } else {
                        // 使用外部处理器来处理其他域消息
                        externalChatHandler.processChatMessages(list, userId, myRole);
                    }
                }
                break;

            case 4:
                // parseIqResponse fills bean as well as returning the list. The dispatcher gets
                // both, and the list is passed on even when it is null.
                bean = new ChatBean();
                list = ProtocolParser.getInstance().parseIqResponse(protocol, bean);

                resultDispatcher.handleIqResponse(protocol.getDomain(), bean, list, userId, myRole);

                break;

            case 5:
                list = ProtocolParser.getInstance().parseSyncMessages(protocol);
                // A null sync list passes nothing on; otherwise the list goes to chatListHandler
                // with the shared user id and role.
                if (list != null) {
                    this.chatListHandler.handleSyncList(list, userId, myRole);
                }
                break;

            case 6:
                list = ProtocolParser.getInstance().parseReadMessages(protocol);
                // The read list reaches readHandler only when parsing returned a list.
                if (list != null) {
                    this.readHandler.handleReadList(list, userId, myRole);
                }
                break;

            case 7:
                bean = ProtocolParser.getInstance().parseDataSync(protocol);
                // A null parse result ends the case, and a bean without messageDataSync does
                // nothing either.
                if (bean == null) break;

                if (bean.messageDataSync != null) {
                    // Type 1 runs the chat-user refresh synchronously on the calling thread
                    // through run(). Type 2 submits the contact refresh to the remote executor, so
                    // it runs asynchronously.
                    if (bean.messageDataSync.type == 1) {
                        ChatDataSyncProfile profile = bean.messageDataSync.syncProfile;
                        if (profile != null) {
                            new RefreshChatUserTask(profile.uid, profile.role).run();
                        }
                    } else if (bean.messageDataSync.type == 2) {
                        ChatDataSyncProfile profile = bean.messageDataSync.syncProfile;
                        if (profile != null) {
                            RefreshContactInfoTask job = new RefreshContactInfoTask(profile.uid, profile.role);
                            App.getRemoteExecutor().submit(job);
                        }
                    } else if (bean.messageDataSync.type == 3) {
                        ChatDataSyncProfile profile = bean.messageDataSync.syncProfile;
                        if (profile != null) {
                            String extraData = profile.extraJson;
                            // An empty extraJson sends no broadcast; otherwise the raw string is
                            // forwarded under AppConstants.dataString.
                            if (!LText.empty(extraData)) {
                                Intent intent = new Intent(AppConstants.refreshF3ItemAction);
                                intent.putExtra(AppConstants.dataString, extraData);
                                ReceiverUtils.sendBroadcast2(App.get().getContext(), intent);
                            }
                        }
                    } else if (bean.messageDataSync.type == 2001) {
                        // Type 2001 refreshes this one group id through a single-item list, 2002
                        // refreshes the group with a null second argument, and 2003 refreshes all
                        // groups.
                        long gid = bean.messageDataSync.groupSync.gid;
                        long version = bean.messageDataSync.groupSync.version;

                        List<Long> gids = new ArrayList<>();
                        gids.add(gid);

                        GroupCardStore.getInstance().refreshGroups(gids);
                    } else if (bean.messageDataSync.type == 2002) {
                        long groupId = bean.messageDataSync.groupSync.gid;
                        GroupCardStore.getInstance().refreshGroup(groupId, null);
                    } else if (bean.messageDataSync.type == 2003) {
                        long groupId = bean.messageDataSync.groupSync.gid;
                        GroupCardStore.getInstance().refreshAllGroups(null);
                    }
                }
                break;

            default:
                // Any other frame type is logged and otherwise ignored.
                TLog.info("chat", "接收到一条未知类型消息");
                break;
        }
    }
}

/*
 * Keeps one in-memory list, chatList, of the messages between the signed-in user and one friend,
 * and tells the ContactListView to redraw when that list changes. loadChat must run first: it sets
 * friendId and contact, fills chatList from storage and registers as an observer of the chat
 * transfer. onDestroy unregisters and shuts the executor down. Sends go through ChatMessageSender
 * with one shared callback, and the returned bean is added at once so it shows before the server
 * answers. The server's echo, id update and status update later find that bean by
 * clientTempMessageId. Every change ends in refresh(), which moves to the main thread.
 */
package com.mitera.bradelia.module.contacts.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.data.refresh.RefreshContactInfoTask;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.contacts.service.ChatSendCallback;
import com.mitera.bradelia.module.contacts.service.transfer.ChatObserver;
import com.mitera.bradelia.module.contacts.voice.PlaybackListener;
import com.mitera.bradelia.module.contacts.voice.RecordCallback;
import com.mitera.bradelia.module.contacts.voice.SoundFilter;
import com.mitera.bradelia.module.contacts.voice.SoundPlayer;
import com.mitera.bradelia.module.group.chat.ChatUpdateListener;
import com.mitera.bradelia.module.group.chat2.ChatTarget;
import com.mitera.bradelia.module.group.chat2.FileMessageSender;
import com.mitera.bradelia.module.group.chat2.GroupImageSender;
import com.mitera.bradelia.push.SchemeRouter;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import message.handler.ChatMessageSender;
import message.handler.dao.MessageDaoFactory;

/**
 * Runs one chat with one friend for its screen (the ContactListView): loads the contact and the
 * stored messages, sends what the user writes, and adds what arrives.
 */
public class ChatReceivePresenter implements ChatObserver, ChatUpdateListener, SoundFilter, PlaybackListener,
        ChatMessageAdapter.DialogButtonListener, ChatMessageAdapter.ItemStatusListener,
        ChatMessageAdapter.QuickReplyListener, ChatMessageAdapter.KeywordClickListener,
        ChatMessageAdapter.HrefClickListener, RecordCallback {

    /**
     * Friends marked not suitable or blocked since their chat was last shown; the chat reloads the contact.
     */
    private static final Set<Long> rejectedFriends = new HashSet<>();

    /**
     * After shutdown in onDestroy, any task handed to this executor is rejected.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ChatMessageSender chatSender = new ChatMessageSender();
    /**
     * getChatList returns this same object, so the adapter and this class share it. It is only
     * changed in place, never reassigned, so that shared reference stays valid.
     */
    private final List<ChatBean> chatList = new ArrayList<>();
    private ContactListView view;
    private ContactBean contact;
    private long friendId;
    private boolean panelShown;
    private GroupImageSender imageSender;
    private SoundPlayer soundPlayer;

    /**
     * Static and shared across presenters. A call for friend 42 is picked up by the next presenter
     * for friend 42 that resumes, and that presenter removes the id. The lock guards the set
     * against calls from other threads.
     */
    public static void onFriendRejected(long friendId) {
        synchronized (rejectedFriends) {
            rejectedFriends.add(friendId);
        }
    }

    public void setView(ContactListView view) {
        this.view = view;
    }

    /**
     * Loads the friend's contact and the latest stored messages, and starts listening for new ones.
     */
    public void loadChat(long friendId) {
        this.friendId = friendId;
        // If no contact is stored, a bare one holding only the friend and own ids is made so that
        // sends still have a target. sendCallback later fetches the friend's data, because
        // friendName is empty.
        contact = ContactManager.getInstance().getContact(friendId, UserManager.getUserRole().get());
        if (contact == null) {
            contact = new ContactBean();
            contact.friendId = friendId;
            contact.myId = UserManager.getUserId();
            contact.myRole = UserManager.getUserRole().get();
        }
        // Cleared before refilling, so calling loadChat again does not mix in another friend's
        // messages.
        chatList.clear();
        List<ChatBean> stored = MessageDaoFactory.getGroupMessageDao().chatMoreChatWithServerStamp(
                UserManager.getUserId(), UserManager.getUserRole().get(), new ArrayList<ChatBean>(), friendId);
        if (stored != null) {
            // Example with friend 7 and user 3: a message 7 to 3 passes, 3 to 7 passes, and 7 to a
            // group 900 fails because its receiver must be 3.
            for (ChatBean chat : stored) {
                // Only the two's own messages: the friend's messages to a group have the group as receiver.
                if (chat.toUserId == (chat.fromUserId == friendId ? UserManager.getUserId() : friendId)) chatList.add(chat);
            }
        }
        // Registered only after the stored messages are in, so live messages are appended after
        // them.
        TransferManager.getInstance().getChatTransfer().register(this);
        // Without a view the list is still filled; it is drawn once a view is set and refresh
        // runs.
        if (view != null) {
            view.loadData();
            view.onContactItemClick(contact);
            view.hideEmptyView();
        }
    }

    public ContactBean getContact() {
        return contact;
    }

    public ContactBean getContactBean() {
        return contact;
    }

    public long getFriendId() {
        return friendId;
    }

    public List<ChatBean> getChatList() {
        return chatList;
    }

    public ChatMessageSender getChatSender() {
        return chatSender;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Adverts of the system accounts (700 to 799) stop once their chat is seen.
     */
    public boolean needStopAdvert() {
        return friendId >= 700 && friendId < 800;
    }

    public void setPanelShown(boolean shown) {
        this.panelShown = shown;
    }

    /**
     * Opens the interview that the chat's tip names, or the one in the contact when url is null.
     */
    public void showInterview(String url) {
        String target = url != null ? url : (contact != null ? contact.currentInterviewProtocol : null);
        if (!LText.empty(target) && view != null) {
            new SchemeRouter(view.getContentView().getContext(), target).dispatch();
        }
    }

    /**
     * Built anew from contact on every send, so a contact replaced in onResume is used by the next
     * send.
     */
    private ChatTarget target() {
        return ChatTarget.ofContact(contact);
    }

    private final ChatSendCallback sendCallback = new ChatSendCallback() {
        @Override
        public void onComplete(boolean success, ChatTarget target, ChatBean msg) {
            // A chat started with a new friend (from a job or a resume) has stored the friend by id
            // alone; once the first message is through, the friend's data comes from the server.
            if (success && contact != null && LText.empty(contact.friendName)) {
                new RefreshContactInfoTask(friendId, UserManager.getUserRole().get()).run();
            }
            refresh();
        }
    };

    /**
     * Adds a message this user sent (or a local hint) to the chat.
     */
    private void addSent(ChatBean bean) {
        // contains uses ChatBean.equals, so a bean equal to one already in the list, such as an
        // echo that arrived first, is not added twice.
        if (bean != null && !chatList.contains(bean)) {
            chatList.add(bean);
            refresh();
        }
    }

    private void refresh() {
        // An ack of a sent message comes on the chat's own thread; the views change on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        if (view != null) {
            view.hideEmptyView();
            view.onDataChanged();
        }
    }

    public ChatBean sendText(String text) {
        // Blank text, or a call before loadChat has set a contact, sends nothing and returns null.
        // The other send methods do not check this.
        if (LText.empty(text) || contact == null) return null;
        ChatBean bean = chatSender.sendText(target(), text, sendCallback);
        addSent(bean);
        return bean;
    }

    public ChatBean sendPhone() {
        ChatBean bean = chatSender.sendPhone(target(), sendCallback);
        addSent(bean);
        return bean;
    }

    public ChatBean sendWechat() {
        ChatBean bean = chatSender.sendWechat(target(), sendCallback);
        addSent(bean);
        return bean;
    }

    public ChatBean sendResumeEmail(String resumeEmail) {
        ChatBean bean = chatSender.sendResumeEmail(target(), resumeEmail, sendCallback);
        addSent(bean);
        return bean;
    }

    @Override
    public void onRecordProgress(int volume, int time) {
    }

    /**
     * A recorded voice message is uploaded, then sent.
     */
    @Override
    public void onRecordFinish(String soundPath, int length) {
        // The upload and send go through FileMessageSender with this presenter passed along, and
        // it needs the view's context, so nothing happens without a view.
        if (contact == null || view == null || LText.empty(soundPath)) return;
        new FileMessageSender(view.getContentView().getContext()).sendVoiceToContact(contact, soundPath, length, this);
    }

    @Override
    public void onRecordStateChanged(int state) {
    }

    @Override
    public void onRecordPathChanged(String soundPath) {
    }

    public void onResume() {
        boolean rejected;
        // Removing the id inside the lock reads and clears the flag in one step, so one rejection
        // causes exactly one reload here.
        synchronized (rejectedFriends) {
            rejected = rejectedFriends.remove(friendId);
        }
        if (rejected) {
            ContactBean saved = ContactManager.getInstance().getContact(friendId, UserManager.getUserRole().get());
            // If the stored contact is gone, the one already in memory is kept.
            if (saved != null) contact = saved;
        }
        markRead();
        refresh();
    }

    /**
     * The chat is read once it shows: the friend gets a read receipt, and the contact's unread
     * count goes to 0, as the notice centre does.
     */
    private void markRead() {
        List<Long> friendIds = new ArrayList<>();
        friendIds.add(friendId);
        ContactManager.getInstance().markChatRead(friendIds);
        ContactManager.getInstance().markRead(friendIds);
        // The broadcast needs the view's context, so without a view only the stored state changes.
        if (view != null) ContactManager.sendRefreshBroadcast(view.getContentView().getContext());
    }

    public void onPause() {
        // Only playback stops; the player is kept and reused by the next accept.
        if (soundPlayer != null) soundPlayer.stop();
    }

    public void onDestroy() {
        TransferManager.getInstance().getChatTransfer().unregister(this);
        // shutdown lets queued tasks finish but takes no new ones.
        executor.shutdown();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the panel marked shown, the first Back press only clears the flag and returns true
        // to consume the key. The next press returns false and the screen handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && panelShown) {
            panelShown = false;
            return true;
        }
        return false;
    }

    /**
     * A picture picked for this chat is uploaded and sent.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (contact == null) return;
        // Made lazily with the first activity passed in, then reused even if a later call passes
        // another activity.
        if (imageSender == null) imageSender = new GroupImageSender(activity, this);
        imageSender.onActivityResult(contact, activity, requestCode, resultCode, data);
    }

    private boolean isOfThisChat(ChatBean bean) {
        // Example with friend 7: a message from 7 with msgType 1 and domain 0 passes; the same
        // message with domain 2, or with msgType 0, is ignored.
        return bean != null && bean.msgType == 1 && bean.domain != 2
                && (bean.fromUserId == friendId || bean.toUserId == friendId);
    }

    private ChatBean findByClientId(long clientId) {
        for (ChatBean bean : chatList) {
            // Linear search in list order. The first bean with the id wins, and an id not present
            // gives null.
            if (bean != null && bean.clientTempMessageId == clientId) return bean;
        }
        return null;
    }

    @Override
    public boolean onNewChatMessage(ChatBean chatBean) {
        if (!isOfThisChat(chatBean)) return false;
        // The server echoes this user's own messages: the echo replaces the one shown.
        ChatBean shown = chatBean.clientTempMessageId > 0 ? findByClientId(chatBean.clientTempMessageId) : null;
        if (shown != null) {
            // The echo takes the shown bean's index, so the message keeps its place. A
            // clientTempMessageId of 0 is never matched, and that message is appended instead.
            chatList.set(chatList.indexOf(shown), chatBean);
        } else {
            chatList.add(chatBean);
        }
        refresh();
        return true;
    }

    @Override
    public void onUpdateMsgId(long currentId, long newMsgId) {
        ChatBean bean = findByClientId(currentId);
        if (bean != null) {
            bean.msgId = newMsgId;
            refresh();
        }
    }

    @Override
    public void onUpdateSendStatus(long msgId, int status) {
        ChatBean bean = findByClientId(msgId);
        if (bean != null) {
            bean.status = status;
            refresh();
        }
    }

    @Override
    public void onReloadData() {
        // Before loadChat has set a friend id, only nothing happens, not even a refresh.
        if (friendId > 0) {
            List<ChatBean> reloaded = MessageDaoFactory.getGroupMessageDao().reloadChats(
                    UserManager.getUserId(), UserManager.getUserRole().get(), chatList, friendId);
            // When the DAO hands back chatList itself, clear() would empty it before addAll,
            // losing everything. So only a different, non-null list is copied in, and chatList
            // stays the same object.
            if (reloaded != chatList && reloaded != null) {
                chatList.clear();
                chatList.addAll(reloaded);
            }
            refresh();
        }
    }

    @Override
    public void onChatUpdated(ChatBean chat) {
        addSent(chat);
    }

    @Override
    public void onStatusChanged(long chatId, boolean share) {
        refresh();
    }

    @Override
    public boolean accept(ChatSoundBean sound) {
        // A null sound, one with no url, or a missing view is not played, and false is returned.
        if (sound == null || LText.empty(sound.url) || view == null) return false;
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(view.getContentView().getContext());
            soundPlayer.setListener(this);
        }
        // Tapping the sound that is playing now stops it instead of restarting it.
        if (sound.playing) {
            soundPlayer.stop();
            return false;
        }
        ChatSoundBean current = soundPlayer.getCurrentSound();
        // The previous sound's flag is cleared before the new one starts, so the old bean stops
        // showing as playing.
        if (current != null) current.playing = false;
        return soundPlayer.play(sound);
    }

    @Override
    public void onPlaybackFinished(ChatSoundBean sound) {
        if (sound != null) sound.playing = false;
        refresh();
    }

    @Override
    public void onDialogButton(ChatBean chatBean, int buttonId) {
        // Redraws right away; the callback redraws again when the click's send completes.
        chatSender.sendDialogClick(target(), chatBean, buttonId, sendCallback);
        refresh();
    }

    /**
     * A message that failed is sent again, in place of the failed one.
     */
    @Override
    public void onStatusClick(ChatBean chatBean) {
        // If the resend returns null, the failed message stays in the list unchanged.
        ChatBean resent = chatSender.sendMessage(target(), chatBean, sendCallback);
        if (resent != null) {
            // The failed bean is removed before the new one is added, so only the new copy
            // remains, and it moves to the end of the list.
            chatList.remove(chatBean);
            addSent(resent);
        }
    }

    @Override
    public void onQuickReply(String replyText) {
        sendText(replyText);
    }

    @Override
    public void onKeywordClick(String url) {
        // Keywords follow the same route as links, through SchemeRouter.
        onHrefClick(url);
    }

    @Override
    public void onHrefClick(String url) {
        // An empty url, or no view to give a context, opens nothing.
        if (!LText.empty(url) && view != null) {
            View content = view.getContentView();
            new SchemeRouter(content.getContext(), url).dispatch();
        }
    }
}

/*
 * Adapts group chat messages to views through a fixed list of item delegates passed to
 * setHeaderItems. Three send-side delegates, for text, photo and audio, are created lazily and
 * cached. The same instances therefore sit in the delegate list and answer the handleSent*
 * queries. Each query returns that delegate's matches result and turns an ObjectNullPointException
 * into false after printing it. The rest of the class works on the inherited items list: it reads
 * the first message id, updates a message's status and removes a message, matching messages by
 * clientTempMessageId.
 */
package com.mitera.bradelia.module.group.adapter;

import android.content.Context;

import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupAdapter;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat.IdCountListener;
import com.mitera.bradelia.module.group.holder2.AudioMessageFactory;
import com.mitera.bradelia.module.group.holder2.AudioSendDelegate;
import com.mitera.bradelia.module.group.holder2.HyperLinkMessageFactory;
import com.mitera.bradelia.module.group.holder2.PhotoMessageFactory;
import com.mitera.bradelia.module.group.holder2.PhotoSendDelegate;
import com.mitera.bradelia.module.group.holder2.PositionMessageFactory;
import com.mitera.bradelia.module.group.holder2.PositionSendDelegate;
import com.mitera.bradelia.module.group.holder2.ResumeShareDelegate;
import com.mitera.bradelia.module.group.holder2.SendResumeItemDelegate;
import com.mitera.bradelia.module.group.holder2.SendTextItemDelegate;
import com.mitera.bradelia.module.group.holder2.TextMessageFactory;
import com.mitera.bradelia.module.group.holder2.TextReceiveDelegate;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 群聊消息 adapter
 */
public class ChatGroupAdapter extends BaseChatGroupAdapter<ChatBean> {

    /**
     * Null until the first getter call; populateHelpers, run from the constructor, performs that
     * call.
     */
    private AudioSendDelegate audioSendDelegate;
    private PhotoSendDelegate photoSendDelegate;
    private SendTextItemDelegate textSendDelegate;

    public ChatGroupAdapter(Context context, IdCountListener listener, ChatMessageAdapter.ItemStatusListener statusListener) {
        super(context, listener, statusListener);
        // The delegates are built once, right after the base constructor returns.
        populateHelpers();
    }

    /**
     * Created once and cached. The instance in the delegate list is then the same one that
     * handleSentAudioMessage queries.
     */
    private AudioSendDelegate getAudioSendDelegate() {
        if (audioSendDelegate == null) {
            audioSendDelegate = new AudioSendDelegate(listener);
        }
        return audioSendDelegate;
    }

    private PhotoSendDelegate getPhotoSendDelegate() {
        if (photoSendDelegate == null) {
            photoSendDelegate = new PhotoSendDelegate(listener, this);
        }
        return photoSendDelegate;
    }

    private SendTextItemDelegate getTextSendDelegate() {
        if (textSendDelegate == null) {
            textSendDelegate = new SendTextItemDelegate(listener);
        }
        return textSendDelegate;
    }

    /**
     * Calling this again builds fresh instances of the uncached delegates, but reuses the three
     * cached send delegates.
     */
    public void populateHelpers() {
        final List<ChatItemDelegate> helperList = new ArrayList<>();
        helperList.add(new TextReceiveDelegate(source));
        helperList.add(getTextSendDelegate());
        helperList.add(getPhotoSendDelegate());
        helperList.add(new PhotoMessageFactory(source, this));
        helperList.add(getAudioSendDelegate());
        helperList.add(new AudioMessageFactory(source));
        helperList.add(new SendResumeItemDelegate());
        helperList.add(new PositionSendDelegate());
        helperList.add(new ResumeShareDelegate(source));
        helperList.add(new PositionMessageFactory(source));
        helperList.add(new HyperLinkMessageFactory());
        helperList.add(new TextMessageFactory());
        setHeaderItems(helperList);
    }

    public boolean handleSentTextMessage(ChatBean message) {
        try {
            // Returns false both when the delegate does not match and when matching throws
            // ObjectNullPointException.
            return getTextSendDelegate().matches(message);
        } catch (ObjectNullPointException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean handleSentAudioMessage(ChatBean message) {
        try {
            return getAudioSendDelegate().matches(message);
        } catch (ObjectNullPointException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean handleSentPhotoMessage(ChatBean chatBean) {
        try {
            return getPhotoSendDelegate().matches(chatBean);
        } catch (ObjectNullPointException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes the id of the item at index 0. With no items it returns Long.MAX_VALUE, which is
     * larger than any real id.
     */
    public long getEarliestMessageId() {
        ChatBean firstItem = LList.getElement(items, 0);
        return firstItem != null ? firstItem.id : Long.MAX_VALUE;
    }

    /**
     * Only the first message with a matching temporary id is updated, and no change notification
     * is sent here.
     */
    public void updateMessageStatus(long clientTempMessageId, int status) {
        for (int i = 0, size = items.size(); i < size; i++) {
            ChatBean message = LList.getElement(items, i);

            // Null entries are skipped rather than compared.
            if (message != null && message.clientTempMessageId == clientTempMessageId) {
                message.status = status;
                break;
            }
        }
    }

    /**
     * Removes the first message with the same clientTempMessageId, not the same object. `m` must
     * not be null, and `items` must hold no null entries here, unlike in updateMessageStatus.
     */
    public void removeMessage(ChatBean m) {
        Iterator<ChatBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            ChatBean message = iterator.next();
            if (message.clientTempMessageId == m.clientTempMessageId) {
                iterator.remove();
                break;
            }
        }
    }
}

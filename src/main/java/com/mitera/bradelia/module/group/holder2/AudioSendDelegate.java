/*
 * Renders the logged-in user's own messages of body type 2, which carry a sound payload, in a
 * group chat list. matches selects items of type 2 whose sender id equals UserManager's user id.
 * createHolder inflates the row layout and hands it, with the status listener, to a new
 * AudioSendHolder. Each bind fills the sender header from the user's own group card, or from the
 * login account when there is none. It then shows the send status, the duration label and a
 * tap-to-play handler, and finally the time divider relative to the previous item. Playback goes
 * through the shared ChatSoundPlayer instance.
 */
package com.mitera.bradelia.module.group.holder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.BooleanListener;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.ChatSoundPlayer;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.module.group.chat2.ThumbnailSizer;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

public class AudioSendDelegate implements ChatItemDelegate<ChatBean> {
    /**
     * Receives the retry tap on a failed send. It is handed unchanged to every holder this
     * delegate creates and may be null, which the click handler checks before calling it.
     */
    private ChatMessageAdapter.ItemStatusListener listener;

    public AudioSendDelegate(ChatMessageAdapter.ItemStatusListener listener) {
        this.listener = listener;
    }

    /**
     * True only for body type 2 sent by the logged-in user. The sender is cast to ChatUserBean to
     * read its id, so fromUser must be of that type.
     */
    @Override
    public boolean matches(ChatBean bean) throws ObjectNullPointException {
        return bean.message.messageBody.type == 2
                && ((ChatUserBean) bean.message.fromUser).id == UserManager.getUserId();
    }

    /**
     * Inflates with a null parent, so the root's own layout_ attributes are not applied here. Each
     * call builds a fresh holder that shares the delegate's listener.
     */
    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new AudioSendHolder(context,
                LayoutInflater.from(context).inflate(R.layout.view_my_send_audio_group_chat, null), listener);
    }

    /**
     * Looks up the row's child views once in the constructor, so bind only sets data and listeners
     * on them.
     */
    private static class AudioSendHolder extends BaseChatGroupHolder<ChatBean> {
        private SimpleDraweeView avatarView;
        private MTextView nameView;
        private RelativeLayout contentLayout;
        private MTextView soundTimeView;
        private ImageView soundIcon;
        private MTextView timeView;
        /**
         * authIcon marks a certified group card. statusIcon shows send progress and, for a failed
         * send, takes the retry tap.
         */
        private ImageView authIcon, statusIcon;
        private ChatMessageAdapter.ItemStatusListener listener;

        public AudioSendHolder(Context context, View itemView, ChatMessageAdapter.ItemStatusListener listener) {
            super(context, itemView);
            this.listener = listener;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content_view);
            soundIcon = (ImageView) itemView.findViewById(R.id.iv_content_sound);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_content_status);
            soundTimeView = (MTextView) itemView.findViewById(R.id.tv_content_sound_time);
            nameView = (MTextView) itemView.findViewById(R.id.tv_name);
            timeView = (MTextView) itemView.findViewById(R.id.tv_time);
        }

        /**
         * Every view text, visibility and listener is set on each branch of each choice. A holder
         * bound again for another item therefore keeps nothing from the previous one.
         */
        @Override
        public void bind(ChatBean lastItem, final ChatBean item) throws ObjectNullPointException {
            // Runs before anything reads item.status, so any status change it makes is what the
            // icon and click handling below see.
            ChatMessageUtils.expireUnsentStatus(item);

            // Prefers the user's own card in this group for avatar, name and certification.
            // Without a card it falls back to the login account and hides the certification mark.
            GroupUserCardBean cardBean = GroupCardStore.getInstance().getMyGroupCard();
            if (cardBean != null) {
                avatarView.setImageURI(ImageUtils.parseUri(cardBean.avatarUrl));
                GroupViewHelper.bindUserCardClick(context, avatarView, item.toUserId, cardBean.userId);
                nameView.setText(cardBean.name);

                authIcon.setVisibility(cardBean.isCertificate() ? View.VISIBLE : View.GONE);
            } else {
                avatarView.setImageURI(ImageUtils.parseUri(UserManager.getLoginUser().avatar));
                GroupViewHelper.bindUserCardClick(context, avatarView, item.toUserId, UserManager.getUserId());
                nameView.setText(UserManager.getLoginUser().name);

                authIcon.setVisibility(View.GONE);
            }

            // 设置发送状态图标
            ChatMessageUtils.setSendStatusIcon(statusIcon, item.status);
            // A click handler exists only while the send has failed; otherwise null is set, which
            // removes a handler left from an earlier bind. The item is captured final, so the
            // handler reports the message this row showed when it was bound.
            statusIcon.setOnClickListener(!ChatMessageUtils.isSendFailed(item.status) ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onStatusClick(item);
                }
            });

            // When a message has no sound payload, the label and tap handler are cleared instead
            // of keeping values from an earlier bind.
            final ChatSoundBean sound = item.message.messageBody.sound;
            if (sound != null) {
                // ThumbnailSizer turns the duration into a right margin for the duration label, so
                // the row's layout depends on clip length. If the label has no layout params yet,
                // sizing is skipped and only the text is set.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) soundTimeView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.rightMargin = ThumbnailSizer.calcGridItemWidth(sound.duration);
                    soundTimeView.setLayoutParams(layoutParams);
                }
                // The duration is shown as its bare number; a duration of 7 renders as "7".
                soundTimeView.setText(String.valueOf(sound.duration));
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(sound);
                    }
                });
            } else {
                soundTimeView.setText("");
                contentLayout.setOnClickListener(null);
            }
            // Done last. The divider compares this item with lastItem, the previous item in the
            // list.
            ChatMessageUtils.updateTimeDivider(timeView, lastItem, item);
        }

        /**
         * Stops whatever the shared player is playing, then points its callback at this holder's
         * sound icon, then toggles playback of this clip. The callback switches the icon between
         * its playing and idle states as the player reports.
         */
        private void playSound(final ChatSoundBean soundBean) {
            ChatSoundPlayer.getInstance().stopPlaying();
            ChatSoundPlayer.getInstance().setPlayCallback(new BooleanListener() {
                @Override
                public void onResult(boolean playing) {
                    GroupViewHelper.setVoiceIcon(soundIcon, true, playing);
                }
            });
            ChatSoundPlayer.getInstance().togglePlay(soundBean);
        }
    }

}

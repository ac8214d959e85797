/*
 * Chat delegate that accepts messages with body type 2 sent by someone other than the current
 * user. Its holder shows the sender's avatar, name, certification badge and admin icon, the clip
 * duration and the time divider. Sender details come from the GroupCardStore card for (toUserId,
 * fromUserId) when one exists, and otherwise from the name carried in the message. Playback goes
 * through the shared ChatSoundPlayer singleton: a tap stops whatever is playing, points the
 * player's callback at this row's icon, and then toggles this clip.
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
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.BooleanListener;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat.IdCountListener;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.ChatSoundPlayer;
import com.mitera.bradelia.module.group.chat2.GroupAdminChecker;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.module.group.chat2.ThumbnailSizer;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

/**
 * <p>
 * 别人发的语音
 */

public class AudioMessageFactory implements ChatItemDelegate<ChatBean> {

    /**
     * Passed through to the avatar's long-press copy handler.
     */
    private IdCountListener callback;

    public AudioMessageFactory(IdCountListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean matches(ChatBean tempBean) throws ObjectNullPointException {
        // Both conditions must hold, so a type-2 message whose sender id equals
        // UserManager.getUserId() makes this return false.
        return tempBean.message.messageBody.type == 2 &&
                ((ChatUserBean)tempBean.message.fromUser).id != UserManager.getUserId();
    }

    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        // Inflated with a null parent, so the layout's root layout_ attributes are not turned into
        // layout params here.
        return new AudioHolder(callback, context, LayoutInflater.from(context).inflate(R.layout.view_friend_send_audio_group_chat, null));
    }

    /**
     * Static, so it keeps no reference to the factory; the callback is copied in instead.
     */
    private static class AudioHolder extends BaseChatGroupHolder<ChatBean> {
        private IdCountListener callback;

        private SimpleDraweeView avatarView;
        private RelativeLayout contentLayout;
        private ImageView soundIcon;
        private MTextView soundTimeView;
        private MTextView nameView;
        private MTextView timeView;
        private ImageView authView;

        public AudioHolder(IdCountListener callback, Context context, View itemView) {
            super(context, itemView);
            this.callback = callback;

            this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content_view);
            this.soundIcon = (ImageView) itemView.findViewById(R.id.iv_content_sound);
            this.soundTimeView = (MTextView) itemView.findViewById(R.id.tv_content_sound_time);
            this.nameView = (MTextView) itemView.findViewById(R.id.tv_name);
            this.timeView = (MTextView) itemView.findViewById(R.id.tv_time);
            this.authView = (ImageView) itemView.findViewById(R.id.iv_auth);
        }

        @Override
        public void bind(ChatBean item, ChatBean tempBean) throws ObjectNullPointException {
            // A null result means no cached group card exists, and bind falls back to the data
            // inside the message.
            GroupMemberBean memberBean = GroupCardStore.getInstance().getMember(tempBean.toUserId, tempBean.fromUserId);
            if (memberBean != null) {
                avatarView.setImageURI(ImageUtils.parseUri(memberBean.avatarUrl));
                nameView.showText(memberBean.name, View.GONE);

                GroupViewHelper.bindLongPressCopy(callback, avatarView, memberBean.name, tempBean.fromUserId);
                authView.setVisibility(memberBean.isCertificate() ? View.VISIBLE : View.GONE);
            } else {
                // Both branches set the avatar, name, long-press handler and badge, so values left
                // over from an earlier bind of this holder are overwritten.
                avatarView.setImageURI(ImageUtils.parseUri(""));
                nameView.showText(tempBean.message.fromUser.name, View.GONE);

                GroupViewHelper.bindLongPressCopy(callback, avatarView, tempBean.message.fromUser.name, tempBean.fromUserId);
                authView.setVisibility(View.GONE);
            }

            // Final so that the click listener below can capture it. When it is null, the duration
            // text and its margin keep whatever they held before.
            final ChatSoundBean sound = tempBean.message.messageBody.sound;

            if (sound != null) {
                // The cast requires the duration view's parent in this layout to be a
                // LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) soundTimeView.getLayoutParams();
                if (lp != null) {
                    // The left margin is recomputed from the clip duration on every bind by
                    // ThumbnailSizer.calcGridItemWidth.
                    lp.leftMargin = ThumbnailSizer.calcGridItemWidth(sound.duration);
                    soundTimeView.setLayoutParams(lp);
                }
                soundTimeView.setText(String.valueOf(sound.duration));
            }

            // A new listener is set on every bind, so a tap plays the sound of the message bound
            // most recently.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(sound);
                }
            });

            GroupViewHelper.bindUserCardClick(context, avatarView, tempBean.toUserId, tempBean.fromUserId);
            // Resource id 0 means no drawable, so non-admins get the icon cleared.
            nameView.setCompoundDrawablesWithIntrinsicBounds(GroupAdminChecker.isGroupAdmin(tempBean.toUserId, tempBean.fromUserId) ? R.mipmap.ic_admin : 0, 0, 0, 0);
            ChatMessageUtils.updateTimeDivider(timeView, item, tempBean);
        }

        /**
         * The player holds one callback at a time. Setting it here moves icon updates from
         * whichever row set it before to this row's icon, and it is set before togglePlay so that
         * this toggle's state change reaches this icon.
         */
        private void playSound(ChatSoundBean sound) {
            ChatSoundPlayer.getInstance().stopPlaying();
            ChatSoundPlayer.getInstance().setPlayCallback(new BooleanListener() {
                @Override
                public void onResult(boolean playing) {
                    //参数值分别是类型和播放状态
                    GroupViewHelper.setVoiceIcon(soundIcon, false, playing);
                }
            });
            ChatSoundPlayer.getInstance().togglePlay(sound);
        }
    }
}

/*
 * Renders a plain text message sent by the current user in a group chat, with a send-status icon
 * that can report taps. matches requires message type 1, template id 1 and a sender id equal to
 * the logged-in user's. The listener given to the constructor is handed to every holder that
 * createHolder builds, and bind fills the header, status, text and time divider.
 */
package com.mitera.bradelia.module.group.holder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

public class SendTextItemDelegate implements ChatItemDelegate<ChatBean> {

    /**
     * May be null; holders check it before calling.
     */
    private ChatMessageAdapter.ItemStatusListener listener;

    public SendTextItemDelegate(ChatMessageAdapter.ItemStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean matches(ChatBean data) throws ObjectNullPointException {
        // All three conditions must hold. A wrong sender type or a missing part throws, which the
        // dispatcher catches and logs.
        return ((data.message.messageBody.type == 1)
                && (data.message.messageBody.templateId == 1)
                && ((ChatUserBean) data.message.fromUser).id == UserManager.getUserId());
    }

    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new TextHolder(context, LayoutInflater.from(context).inflate(R.layout.view_my_send_text_group_chat, null), listener);
    }

    private static class TextHolder extends BaseChatGroupHolder<ChatBean> {

        private MTextView contentView;
        private ChatMessageAdapter.ItemStatusListener listener;
        private ImageView statusIcon;
        private MTextView timeView;
        private ImageView authBadge;
        private MTextView nameView;
        private SimpleDraweeView avatarView;

        public TextHolder(Context context, View view, ChatMessageAdapter.ItemStatusListener listener) {
            super(context, view);
            this.listener = listener;
            avatarView = view.findViewById(R.id.iv_avatar);
            contentView = view.findViewById(R.id.tv_content_text);
            statusIcon = view.findViewById(R.id.iv_content_status);
            nameView = view.findViewById(R.id.tv_name);
            timeView = view.findViewById(R.id.tv_time);
            authBadge = view.findViewById(R.id.iv_auth);
        }

        @Override
        public void bind(final ChatBean previous, final ChatBean current) {
            // Runs first, so whatever it changes on current is what the status icon below
            // reflects.
            ChatMessageUtils.expireUnsentStatus(current);

            // Same header logic as the resume row: the group card first, otherwise the login user
            // with no badge.
            GroupUserCardBean card = GroupCardStore.getInstance().getMyGroupCard();

            if (card != null) {
                avatarView.setImageURI(ImageUtils.toImageUri(card.avatarUrl));
                GroupViewHelper.bindUserCardClick(context, avatarView, current.toUserId , card.userId);
                nameView.setText(card.name);
                authBadge.setVisibility(card.isCertificate() ? View.VISIBLE : View.GONE);
            } else {
                avatarView.setImageURI(ImageUtils.toImageUri(UserManager.getLoginUser().avatar));
                GroupViewHelper.bindUserCardClick(context, avatarView, current.toUserId, UserManager.getUserId());
                nameView.setText(UserManager.getLoginUser().name);
                authBadge.setVisibility(View.GONE);
            }

            // The icon is set for every status; only a failed send also gets a click handler.
            ChatMessageUtils.setSendStatusIcon(statusIcon, current.status);
            // The null branch clears any handler left by an earlier bind of this holder, so only
            // failed messages react to taps.
            statusIcon.setOnClickListener(!ChatMessageUtils.isSendFailed(current.status) ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // Passes the message captured at bind time.
                        listener.onStatusClick(current);
                    }
                }
            });

            // The body text is rendered via setRichText rather than set directly.
            ChatMessageUtils.setRichText(context, contentView, current.message.messageBody.text);
            // The time divider is set last, from the previous and current messages.
            ChatMessageUtils.updateTimeDivider(timeView, previous, current);
        }
    }
}

/*
 * Renders plain text messages from other members in a group chat list: body type 1 with template
 * id 1, from a sender whose id differs from the logged-in user's. The header comes from the
 * sender's stored member record when GroupCardStore has one, and from the message's sender name
 * otherwise. The avatar gets long-press and tap handlers, and an admin badge is placed beside the
 * name. The text goes through ChatMessageUtils.setRichText, and the time divider is set last from
 * the previous item.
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
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat.IdCountListener;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.chat2.GroupAdminChecker;
import com.mitera.bradelia.module.group.chat2.GroupViewHelper;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

public class TextReceiveDelegate implements ChatItemDelegate<ChatBean> {
    /**
     * Given to bindLongPressCopy on each row's avatar; shared by every holder this delegate
     * creates.
     */
    private IdCountListener listener;

    public TextReceiveDelegate(IdCountListener listener) {
        this.listener = listener;
    }

    /**
     * Type and templateId must both be 1, so type 1 messages with another template are not taken
     * here. The sender must also not be the logged-in user.
     */
    @Override
    public boolean matches(ChatBean bean) {
        return bean.message.messageBody.type == 1 && bean.message.messageBody.templateId == 1
                && ((ChatUserBean) bean.message.fromUser).id != UserManager.getUserId();
    }

    /**
     * Inflates the other-sender text layout without a parent and passes the listener into the
     * holder.
     */
    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new TextReceiveHolder(listener, context,
                LayoutInflater.from(context).inflate(R.layout.view_friend_send_text_group_chat, null));
    }

    private static class TextReceiveHolder extends BaseChatGroupHolder<ChatBean> {
        private SimpleDraweeView avatarView;
        private MTextView nameView;
        private MTextView contentView;
        private MTextView timeView;
        private ImageView authIcon;
        private IdCountListener listener;

        public TextReceiveHolder(IdCountListener listener, Context context, View itemView) {
            super(context, itemView);
            this.listener = listener;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            contentView = (MTextView) itemView.findViewById(R.id.tv_content_text);
            nameView = (MTextView) itemView.findViewById(R.id.tv_name);
            timeView = (MTextView) itemView.findViewById(R.id.tv_time);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);
        }

        /**
         * Uses the same header logic as the resume row. Each view is set on every bind, so reuse
         * carries nothing over.
         */
        @Override
        public void bind(ChatBean lastItem, final ChatBean item) {
            // The lookup uses the message's toUserId and fromUserId. A null result falls back to
            // the message's sender name and an empty avatar URI.
            GroupMemberBean cardBean = GroupCardStore.getInstance().getGroupMember(item.toUserId, item.fromUserId);
            if (cardBean != null) {
                avatarView.setImageURI(ImageUtils.parseUri(cardBean.avatarUrl));
                nameView.setText(cardBean.name);
                GroupViewHelper.bindLongPressCopy(listener, avatarView, cardBean.name, item.fromUserId);

                authIcon.setVisibility(cardBean.isCertificate() ? View.VISIBLE : View.GONE);
            } else {
                avatarView.setImageURI(ImageUtils.parseUri(""));
                nameView.setText(item.message.fromUser.name);
                GroupViewHelper.bindLongPressCopy(listener, avatarView, item.message.fromUser.name, item.fromUserId);

                authIcon.setVisibility(View.GONE);
            }
            // Passes the raw body text with the context to setRichText, which fills contentView.
            ChatMessageUtils.setRichText(context, contentView, item.message.messageBody.text);
            GroupViewHelper.bindUserCardClick(context, avatarView, item.toUserId, item.fromUserId);
            // The admin icon is set, or cleared with resource id 0, on every bind.
            nameView.setCompoundDrawablesWithIntrinsicBounds(
                    GroupAdminChecker.isGroupAdmin(item.toUserId, item.fromUserId) ? R.mipmap.ic_admin : 0, 0, 0, 0
            );
            ChatMessageUtils.updateTimeDivider(timeView, lastItem, item);
        }
    }

}

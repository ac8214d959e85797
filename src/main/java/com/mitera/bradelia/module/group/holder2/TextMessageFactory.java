/*
 * Delegate for messages with body type 1 and a body templateId of 2 or 3, shown as plain centered
 * text with a time divider and no sender details.
 */
package com.mitera.bradelia.module.group.holder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.views.MTextView;

public class TextMessageFactory implements ChatItemDelegate<ChatBean> {
    @Override
    public boolean matches(ChatBean tempBean) throws ObjectNullPointException {
        // The parentheses are needed because && binds tighter than ||. Without them, any message
        // with templateId 3 would match whatever its type. Here templateId is read from
        // messageBody, not from a hyperlink bean.
        return tempBean.message.messageBody.type == 1 &&
                (tempBean.message.messageBody.templateId == 2
                        || tempBean.message.messageBody.templateId == 3);
    }

    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        // Uses the same layout, and so the same tv_content and tv_time ids, as
        // HyperLinkMessageFactory.
        return new TextHolder(context, LayoutInflater.from(context).inflate(R.layout.view_center_gray_text, null));
    }

    private static class TextHolder extends BaseChatGroupHolder<ChatBean> {
        private MTextView contentView;
        private MTextView timeView;

        public TextHolder(Context context, View itemView) {
            super(context, itemView);

            this.contentView = (MTextView) itemView.findViewById(R.id.tv_content);
            this.timeView = (MTextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void bind(ChatBean item, ChatBean tempBean) throws ObjectNullPointException {
            // Plain text with no spans and no movement method.
            contentView.setText(tempBean.message.messageBody.text);

            ChatMessageUtils.updateTimeDivider(timeView, item, tempBean);
        }
    }
}

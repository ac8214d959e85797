/*
 * Renders a chat list card for messages whose type is the Integer.MAX_VALUE sentinel. The card
 * shows a title and a subtitle from the message body, and a tap goes to the main screen. getView
 * reuses the holder cached in the view tag, then bindCompleteInfo fills it. When the body is
 * missing, the else branch clears both texts and the click listener, so a recycled view does not
 * keep stale content.
 */
package com.mitera.bradelia.module.tutorial.adapter.chat;

import android.content.Context;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.module.tutorial.adapter.cards.CardType;
import com.mitera.bradelia.views.MTextView;

public class CompleteInfoItemDelegate implements CardType<ChatBean> {
    @Override
    public int getLayoutId() {
        return R.layout.view_tourist_complete_info;
    }

    @Override
    public boolean accepts(ChatBean data, int position) {
        // Matches on message.type, not messageBody.type as the other card delegates do, so a
        // message is accepted even without a body; the bind step handles a missing body.
        return data != null && data.message != null
                && data.message.type == Integer.MAX_VALUE;
    }

    @Override
    public View getView(Context context, View convertView, ChatBean data, int position) {
        CompleteInfoViewHolder holder;
        // convertView must be non-null here because getTag is called on it directly; a holder is
        // created once per inflated view and reused on later binds.
        Object tag = convertView.getTag();
        if (tag != null && tag instanceof CompleteInfoViewHolder) {
            holder = (CompleteInfoViewHolder) tag;
        } else {
            holder = new CompleteInfoViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindCompleteInfo(context, convertView, data, holder);
        return convertView;
    }

    private void bindCompleteInfo(final Context context, View convertView, ChatBean chatMessage, CompleteInfoViewHolder holder) {
        if (chatMessage != null && chatMessage.message != null && chatMessage.message.messageBody != null) {
            final ChatMessageBodyBean body = chatMessage.message.messageBody;
            holder.titleText.showText(body.title, View.GONE);
            holder.subTitleText.showText(body.text, View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the fixed argument 7 to goToMain; the click does not read the bound
                    // message.
                    TouristStatusManager.getInstance().goToMain(7);
                }
            });

        } else {
            holder.titleText.setText("");
            holder.subTitleText.setText("");
            convertView.setOnClickListener(null);
        }
    }

    /**
     * Caches the two text views found by id, so rebinding a recycled view skips the lookups.
     */
    private static class CompleteInfoViewHolder {
        MTextView titleText;
        MTextView subTitleText;

        private CompleteInfoViewHolder(View convertView) {
            titleText = (MTextView) convertView.findViewById(R.id.tv_title);
            subTitleText = (MTextView) convertView.findViewById(R.id.tv_sub_title);
        }
    }

}

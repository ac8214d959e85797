/*
 * Renders messages with body type 12 and hyperLinkBean.templateId 6 as centered text in which one
 * range is colored and clickable. A click on that range hands hyperLinkBean.url to SchemeRouter.
 * The range starts at highlightStart and runs for highlightLength characters.
 */
package com.mitera.bradelia.module.group.holder2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.action.click.ClickableLinkMovement;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatHyperLinkBean;
import com.mitera.bradelia.module.group.adapter.base.BaseChatGroupHolder;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.group.exception.ObjectNullPointException;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MTextView;

/**
 * <p/>
 * 超级连接
 */

public class HyperLinkMessageFactory implements ChatItemDelegate<ChatBean> {
    @Override
    public boolean matches(ChatBean tempBean) throws ObjectNullPointException {
        // Because && short-circuits, hyperLinkBean is read only when the type is 12.
        return tempBean.message.messageBody.type == 12
                && tempBean.message.messageBody.hyperLinkBean.templateId == 6;
    }

    @Override
    public BaseChatGroupHolder createHolder(Context context) {
        return new HyperLinkHolder(context, LayoutInflater.from(context).inflate(R.layout.view_center_gray_text, null));
    }

    private static class HyperLinkHolder extends BaseChatGroupHolder<ChatBean> {
        private MTextView contentView;
        private MTextView timeView;

        public HyperLinkHolder(Context context, View itemView) {
            super(context, itemView);

            this.contentView = (MTextView) itemView.findViewById(R.id.tv_content);
            this.timeView = (MTextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void bind(ChatBean item, ChatBean tempBean) throws ObjectNullPointException {
            final ChatHyperLinkBean hyperLinkBean = tempBean.message.messageBody.hyperLinkBean;
            int start = hyperLinkBean.highlightStart;
            // The end is exclusive. For the text "Join the group now" with start 9 and length 5,
            // end is 14 and the range covers "group".
            int end = start + hyperLinkBean.highlightLength;

            // setSpan throws IndexOutOfBoundsException if start is negative or end exceeds the
            // text length.
            SpannableStringBuilder ssb = new SpannableStringBuilder(hyperLinkBean.text);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the default link underline, leaving the color span as the only
                    // highlight.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    new SchemeRouter(context, hyperLinkBean.url).dispatch();
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_light_link_color)), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(ssb);
            // A TextView passes taps to a ClickableSpan only when a movement method handles touch
            // events.
            contentView.setMovementMethod(ClickableLinkMovement.getInstance());

            ChatMessageUtils.updateTimeDivider(timeView, item, tempBean);
        }
    }
}

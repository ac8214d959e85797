/*
 * Renders text chat messages sent by the signed-in user, showing their avatar, the message text
 * and a fixed status label. getView reuses or creates a holder through the view tag and calls
 * bindMyText, which resolves the sender's profile and passes the text to bindText. bindText picks
 * one of two rendering paths: text with brackets goes through emoji conversion and Html.fromHtml,
 * and other text is set plainly and then linkified by applyLinkSpans. It also attaches a
 * copy-on-long-press listener and, for text with the app scheme prefix, a click that dispatches
 * through SchemeRouter.
 */
package com.mitera.bradelia.module.tutorial.adapter.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ContactClickSpan;
import com.mitera.bradelia.common.TextLinkifier;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.interaction.CopyLongClickListener;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.action.click.ClickableLinkMovement;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserInfoModel;
import com.mitera.bradelia.module.tutorial.adapter.cards.CardType;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ExpressionResources;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import java.util.Map;

public class TextMessageItemDelegate implements CardType<ChatBean> {
    @Override
    public int getLayoutId() {
        return R.layout.item_tourist_contact_my_text;
    }

    @Override
    public boolean accepts(ChatBean data, int position) {
        // Accepts only body type 1 with templateId 1 whose fromUser id equals
        // UserManager.getUserId(); messages from any other sender are rejected.
        return data != null && data.message != null && data.message.messageBody != null && data.message.messageBody.type == 1
                && data.message.messageBody.templateId == 1 && data.message.fromUser != null && data.message.fromUser.id == UserManager.getUserId();
    }

    @Override
    public View getView(Context context, View convertView, ChatBean data, int position) {
        TextMessageViewHolder holder;
        Object tag = convertView.getTag();
        if (tag != null && tag instanceof TextMessageViewHolder) {
            holder = (TextMessageViewHolder) tag;
        } else {
            holder = new TextMessageViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindMyText(context, data, holder);
        return convertView;
    }

    private void bindMyText(final Context context, ChatBean chatMessage, TextMessageViewHolder holder) {
        if (chatMessage == null || chatMessage.message == null || chatMessage.message.fromUser == null
                || chatMessage.message.messageBody == null)
            return;

        // The avatar is loaded only when getUserInfoModel returns a model; otherwise the avatar
        // view is left as it is.
        ChatUserInfoModel userInfo = UserManager.getUserInfoModel(chatMessage.message.fromUser);
        if (userInfo != null) {
            ViewUtils.loadAvatar(holder.avatar, userInfo.headDefaultImageIndex, userInfo.avatar);
        }
        bindText(context, holder.contentText, chatMessage.message.messageBody.text, chatMessage.message.fromUser.name);
        // The status label gets the same fixed text on every bind, whatever the message state.
        holder.statusText.setText("等待送达");
    }

    /**
     * 转义表情
     */
    private String convertEmojiTags(String message) {
        // Keys in this map are whole bracketed tags, brackets included, mapped to integer
        // expression codes.
        Map<String, Integer> expressionCodeMap = ExpressionResources.getExpressionCodeMap();
        String messageText = message;
        // String.indexOf treats a fromIndex of -1 as 0, so the first search starts at the
        // beginning of the text.
        int checkStartIndex = -1;

        while (true) {
            int startIndex = messageText.indexOf("[", checkStartIndex);
            if (startIndex < 0) {
                break;
            }
            // The ']' is searched from the '[' onward, so each key runs to the first ']' after it.
            // With "[a[b]", the first pass gives key "[a[b]", and the next pass from index 1 finds
            // "[b]".
            int endIndex = messageText.indexOf("]", startIndex);
            if (endIndex < 0) {
                break;
            }
            // Moving one past the '[' rather than past the ']' lets an inner bracket pair be tried
            // after an outer miss, as in the example above. The loop ends once no '[' or no later
            // ']' remains.
            checkStartIndex = startIndex + 1;
            String key = messageText.substring(startIndex, endIndex + 1);
            // Tags missing from the map, or mapped to 0 or less, stay as literal text.
            int value = expressionCodeMap.containsKey(key) ? expressionCodeMap.get(key) : 0;
            if (value > 0) {
                // String.replace swaps every occurrence of the key, not only this one. The
                // inserted tag carries the code as its src, for example code 12 gives <img
                // src='12'/>, and it contains no '[', so rescanning from startIndex + 1 passes
                // over it.
                messageText = messageText.replace(key, "<img src='" + value + "'/>");
            }
        }
        return messageText;
    }

    private void bindText(final Context context, final MTextView textView, final String text, String userName) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setOnLongClickListener(null);
            textView.setOnClickListener(null);
        } else {
            // Text with both brackets is HTML-encoded and rendered through Html.fromHtml, so user
            // text is not read as markup. Link spans are applied only on the plain-text path.
            if (text.contains("[") && text.contains("]")) {//可能含表情标签
                // htmlEncode runs before the tags are inserted, so only the img tags added
                // afterwards act as markup. The ImageGetter parses each src back to an int and
                // asks ExpressionResources for the drawable.
                Spanned spanned = Html.fromHtml(convertEmojiTags(TextUtils.htmlEncode(text)), new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        return ExpressionResources.getExpressionDrawable(LText.getInt(source), textView);
                    }
                }, null);
                textView.setText(spanned);
            } else {
                textView.setText(text);
                applyLinkSpans(context, textView, userName);
            }

            //可以复制的专用aciton
            textView.setOnLongClickListener(new CopyLongClickListener(context, "聊天内容", text));

            // Only text starting with the app scheme prefix gets a click handler; any other text
            // has its previous click listener removed, so a recycled view does not keep one.
            if (text != null && text.startsWith("bosszp://")) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SchemeRouter(context, text).dispatch();
                    }
                });
            } else {
                textView.setOnClickListener(null);
            }
        }
    }

    private void applyLinkSpans(final Context context, final MTextView message, String userName) {
        // linkifyView is called with 5, and its results are read back below only if the view's
        // text is a Spannable afterwards.
        TextLinkifier.linkifyView(message, 5);
        CharSequence text = message.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) message.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // The builder copies the text, then clearSpans drops every span it carried, so only
            // the new ContactClickSpan instances remain, each placed over the same start and end
            // as the URLSpan it replaces.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans

            for (URLSpan url : urls) {
                ContactClickSpan myURLSpan =
                        new ContactClickSpan(context,
                                url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            message.setText(style);
            // The movement method makes the replaced spans respond to taps.
            message.setMovementMethod(ClickableLinkMovement.getInstance());
        }
    }

    private static class TextMessageViewHolder {
        SimpleDraweeView avatar;
        MTextView contentText;
        MTextView statusText;

        public TextMessageViewHolder(View root) {
            avatar = (SimpleDraweeView) root.findViewById(R.id.iv_avatar);
            contentText = (MTextView) root.findViewById(R.id.tv_content_text);
            statusText = (MTextView) root.findViewById(R.id.tv_content_status);
        }
    }
}

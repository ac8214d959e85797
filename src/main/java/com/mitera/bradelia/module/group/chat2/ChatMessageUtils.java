/*
 * Renders group chat message rows: send and read status icons, a time divider between messages,
 * message text with emoji tags turned into inline images and links made clickable, and gender
 * icons. setRichText is the main path. Empty text clears the view. Text containing both brackets
 * is HTML-encoded, has its known tags rewritten to img elements by replaceEmojiTags, and is parsed
 * back with an image getter. Other text is set as is and passed through linkifyUrls. Every method
 * is static and no state is kept, so callers can use them on recycled views in any order.
 */
package com.mitera.bradelia.module.group.chat2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ContactClickSpan;
import com.mitera.bradelia.common.TextLinkifier;
import com.mitera.bradelia.common.interaction.CopyLongClickListener;
import com.mitera.bradelia.module.contacts.action.click.ClickableLinkMovement;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ExpressionResources;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LDate;
import com.zalsara.lbase.util.LText;

import java.util.Map;

/**
 * 群聊消息显示相关的辅助方法
 */
public final class ChatMessageUtils {

    /**
     * 消息的发送状态（sending,sent,failed）
     */
    public static void setSendStatusIcon(ImageView sentView, int status) {
        // The icon is hidden first so a recycled view never keeps an old icon. Only status 0
        // (sending) and 2 (failed) make it visible again, so 1 or any other value leaves it
        // hidden.
        sentView.setVisibility(View.INVISIBLE);
        switch (status) {
            case 0:
                sentView.setVisibility(View.VISIBLE);
                sentView.setImageResource(R.mipmap.ic_chat_sending_status);
                break;
            case 2:
                sentView.setImageResource(R.mipmap.ic_chat_none_send);
                sentView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 消息的阅读状态（sending,sent,read,failed）
     */
    public static void setReadStatusIcon(ImageView sentView, int status) {
        // Uses the same reset-then-show pattern as setSendStatusIcon, but statuses 0 to 3 each get
        // an icon. Any value outside that range leaves the view invisible.
        sentView.setVisibility(View.INVISIBLE);
        switch (status) {
            case 0:
                sentView.setVisibility(View.VISIBLE);
                sentView.setImageResource(R.mipmap.ic_chat_sending_status);
                break;
            case 1:
                sentView.setVisibility(View.VISIBLE);
                sentView.setImageResource(R.mipmap.ic_chat_send_status);
                break;
            case 2:
                sentView.setImageResource(R.mipmap.ic_chat_none_send);
                sentView.setVisibility(View.VISIBLE);
                break;
            case 3:
                sentView.setImageResource(R.mipmap.ic_chat_read_status);
                sentView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 2分钟未发送成功的消息，则置为failed
     */
    public static void expireUnsentStatus(ChatBean chatBean) {
        // A message still at status 0 is marked failed (2) once more than 120000 ms have passed
        // since messageSendTime. For example, a message sent at 1000 ms and checked at 122000 ms
        // gives 121000 > 120000, so it flips. Other statuses are never touched.
        if (chatBean.status == 0
                && System.currentTimeMillis() - chatBean.messageSendTime > 1000 * 60 * 2) {
            chatBean.status = 2;
        }
    }

    /**
     * 聊天时间显示
     */
    public static void updateTimeDivider(MTextView tv, ChatBean preBean, ChatBean bean) {
        if (tv != null) {
            boolean isNeedShowTime = true;
            // The divider shows only when both messages exist and are more than 300000 ms apart. A
            // 6 minute gap (360000 ms) shows it; exactly 5 minutes hides it. With no previous
            // message, as for the first row, it stays hidden and its text is not updated.
            if (bean != null && preBean != null) {
                tv.setText(formatMessageTime(bean.message.time));

                if (bean.message.time - preBean.message.time <= 5 * 60 * 1000) {//二者间隔不超过5分钟的话，就不显示时间
                    isNeedShowTime = false;
                }
            } else {
                isNeedShowTime = false;
            }

            tv.setVisibility(isNeedShowTime ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 消息中的时间格式处理
     */
    public static String formatMessageTime(long messageTime) {
        String time = "";
        // Today's messages show only hour and minute. Any other day adds month and day, with no
        // year.
        if (LDate.isToday(messageTime)) {
            time = LDate.getDate(messageTime, "HH:mm");
        } else {
            time = LDate.getDate(messageTime, "MM-dd HH:mm");
        }
        return time;
    }

    /**
     * 聊天消息是否发送失败
     */
    public static boolean isSendFailed(int status) {
        return status == 2;
    }

    /**
     * 设置消息文本，替换表情并解析其中的链接
     */
    public static void setRichText(final Context context, final MTextView textView, final String text) {
        // Both listeners are cleared because the view may be recycled and would otherwise keep the
        // previous message's copy and click actions.
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setOnLongClickListener(null);
            textView.setOnClickListener(null);
        } else {
            //将[]这种标签替换成对应的表情图标
            if (text.contains("[") && text.contains("]")) {
                // The text is HTML-encoded before tags are rewritten, so user-typed markup shows
                // as literal text and only the inserted img elements are parsed. The image getter
                // turns each src back into an int and asks ExpressionResources for the drawable.
                textView.setText(Html.fromHtml(replaceEmojiTags(TextUtils.htmlEncode(text)), new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        return ExpressionResources.getExpressionDrawable(LText.getInt(source), textView);
                    }
                }, null));
            } else {
                textView.setText(text);
                //匹配网址设置跳转
                linkifyUrls(context, textView);
            }

            //copy text
            textView.setOnLongClickListener(new CopyLongClickListener(context, "聊天内容", text));

            //bosszp:// 点击跳转
            if (text != null && text.startsWith("bosszp://")) {
                // Text starting with the app's scheme prefix becomes a tap target routed through
                // SchemeRouter. Other text has its click listener cleared so a reused view does
                // not keep an old route.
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

    /**
     * After TextLinkifier runs, every URLSpan left on the text is swapped for a ContactClickSpan
     * over the same range, so taps go through the app's own handler. Nothing happens when the
     * view's text is not Spannable.
     */
    private static void linkifyUrls(Context context, MTextView textView) {
        TextLinkifier.linkifyView(textView, 5);

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spanText = (Spannable) textView.getText();
            URLSpan[] urls = spanText.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans drops all spans on the copy, including the URLSpans, so only the
            // ContactClickSpans added below remain. Their ranges are read from the original
            // spanText.
            style.clearSpans();

            for (URLSpan urlSpan : urls) {
                ContactClickSpan span = new ContactClickSpan(context, urlSpan.getURL());
                style.setSpan(span, spanText.getSpanStart(urlSpan), spanText.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            textView.setText(style);
            // Without this movement method the spans would draw but would not receive taps.
            textView.setMovementMethod(ClickableLinkMovement.getInstance());
        }
    }

    /**
     * Scans for each '[' and the next ']' after it. A tag found in the expression map with a
     * positive id is replaced everywhere in the string by an img element whose src is that id; for
     * example, a tag mapped to 42 becomes <img src='42'/>. Unknown tags stay as text, and the scan
     * stops at the first '[' with no ']' after it.
     */
    private static String replaceEmojiTags(String html) {
        Map<String, Integer> maps = ExpressionResources.getExpressionCodeMap();
        String result = html;
        int startIndex = -1;
        // The search resumes one past the last '[' in the updated string. The inserted img text
        // holds no brackets, so replacements are never scanned again.
        while ((startIndex = result.indexOf("[", startIndex + 1)) >= 0) {
            int endIndex = result.indexOf("]", startIndex);
            if (endIndex >= 0) {
                String tag = result.substring(startIndex, endIndex + 1);
                int resID = 0;
                if (maps.containsKey(tag)) {
                    resID = maps.get(tag);
                }

                if (resID > 0) {
                    String replace = "<img src='" + resID + "'/>";
                    result = result.replace(tag, replace);
                }
            } else {
                break;
            }
        }

        return result;
    }

    /**
     * 1 maps to the male icon, 0 to the female icon, and every other value to ic_gender_secret.
     */
    public final static void setGenderIcon(ImageView imageView, int genderType) {
        switch (genderType) {
            case 1:
                imageView.setImageResource(R.mipmap.ic_gender_male);
                break;
            case 0:
                imageView.setImageResource(R.mipmap.ic_gender_female);
                break;
            default:
                imageView.setImageResource(R.mipmap.ic_gender_secret);
                break;
        }
    }
}

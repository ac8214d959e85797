package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.resume.GeekAvatarActivity;
import com.mitera.bradelia.module.resume.entity.ResumeTitleInfo;
import com.mitera.bradelia.views.MTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 牛人标题信息 包含聊天内容
 */

public class GeekTitleChatInfoViewHolder extends RecyclerView.ViewHolder {
    private MTextView nameView;
    private MTextView jobView;
    private SimpleDraweeView avatarView;
    private MTextView messageView;
    private MTextView messageCountView;
    private ImageView newView;

    public GeekTitleChatInfoViewHolder(View itemView) {
        super(itemView);
        nameView = (MTextView) itemView.findViewById(R.id.tv_geek_name);
        jobView = (MTextView) itemView.findViewById(R.id.tv_job_and_com);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        messageView = (MTextView) itemView.findViewById(R.id.tv_contact_message);
        messageCountView = (MTextView) itemView.findViewById(R.id.tv_contact_message_count);
        newView = (ImageView) itemView.findViewById(R.id.iv_new);
    }

    /**
     * Binds the header row: name, avatar, job line and last chat message. Details show only when
     * paramBean.userId is positive. Otherwise the name is blank with a blurred-name icon, and the
     * avatar does not open.
     */
    public void bind(final Activity activity, final ParamBean paramBean, ResumeTitleInfo titleInfo, ContactBean friend, int newMessageCount, View.OnClickListener messageClickListener) {
        final GeekBean geek = titleInfo.geekBean;
        boolean showDetail = paramBean.userId > 0;
        String showName = showDetail ? geek.userName : "";

        // The new marker needs both fridendStage 1 and at least one new message.
        if (friend.fridendStage == 1 && newMessageCount > 0) {
            newView.setVisibility(View.VISIBLE);
        } else {
            newView.setVisibility(View.GONE);
        }
        int resId = showDetail ? 0 : R.mipmap.ic_blur_name_black;
        nameView.setText(showName);
        nameView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

        ViewUtils.loadAvatar(avatarView, geek.userHeadImg, geek.userAvatar);
        // A final copy so the anonymous listener can capture it.
        final boolean isClickable = showDetail;
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same avatar rule as the title bar: an index from 1 to 16, an empty large avatar
                // or a hidden profile does nothing.
                if ((geek.userHeadImg <= 0 || geek.userHeadImg >= 17) && !TextUtils.isEmpty(geek.userAvatarLarge) && isClickable) {
                    Analytics.create().setAction("detail-headimg").addParam("p", String.valueOf(paramBean.userId)).addParam("p2", String.valueOf(paramBean.jobId))
                            .addParam("p3", String.valueOf(paramBean.expectId)).addParam("p4", paramBean.lid).send();
                    GeekAvatarActivity.start(activity, geek);
                }
            }
        });

        jobView.setText(geek.workEduDesc);

        bindMessage(activity, friend, newMessageCount, messageClickListener);
    }

    /**
     * A null contact, or one with neither time nor text, hides the message line and removes its
     * click listener.
     */
    private void bindMessage(Activity activity, ContactBean contactBean, int newMessageCount, View.OnClickListener messageClickListener) {
        SpannableStringBuilder text = null;
        if (contactBean != null) {
            String formatTime = "";
            long time = contactBean.lastChatTime;
            if (time > 0) {
                // lastChatTime is in milliseconds and is formatted as 24-hour "HH:mm", for example
                // "09:05". Zero or negative times give no time prefix.
                formatTime = new SimpleDateFormat("HH:mm", Locale.CHINESE).format(new Date(time));
            }
            text = buildMessageText(activity, formatTime, contactBean.lastChatText);
        }

        if (text == null) {
            messageView.setVisibility(View.GONE);
            messageView.setOnClickListener(null);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setOnClickListener(messageClickListener);
            messageView.setText(text);
        }

        if (newMessageCount > 0) {
            messageCountView.setVisibility(View.VISIBLE);
            // Counts above 99 switch to the over-99 string.
            if (newMessageCount > 99) {
                messageCountView.setText(R.string.string_message_count_over_99);
            } else {
                messageCountView.setText(String.valueOf(newMessageCount));
            }
        } else {
            messageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "time text", for example "14:05 你好", where the first five characters (the time) are
     * bold and green. Returns null when both parts are empty.
     */
    private SpannableStringBuilder buildMessageText(Activity activity, String time, String messageText) {
        SpannableStringBuilder builder = null;
        StringBuilder str = new StringBuilder();
        if (!TextUtils.isEmpty(time)) {
            str.append(time).append(" ");
        }
        if (!TextUtils.isEmpty(messageText)) {
            str.append(messageText);
        }
        String messageStr = str.toString();
        if (!TextUtils.isEmpty(messageStr)) {
            builder = new SpannableStringBuilder(messageStr);
            if (!TextUtils.isEmpty(time)) {
                // INCLUSIVE_EXCLUSIVE spans grow with text inserted at their start but not at
                // their end.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int color = ContextCompat.getColor(activity, R.color.app_green_dark);
                builder.setSpan(new ForegroundColorSpan(color), 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}

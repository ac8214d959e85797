/*
 * Fills a chat card row for a job: title, location, experience and degree tags, salary or offline
 * state, the boss's avatar, name, activity and brand/title line, and the last chat message with an
 * unread badge. The constructor looks up every view once. bind reads the job, boss and brand
 * beans, hands the title to bindJobName and hands the message area to bindContactInfo, which
 * builds its styled text with buildLastChatText. Each bind sets the row and message click
 * listeners again, so a recycled row takes those of its new data.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.position.entity.JobChatBasicInfo;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.RightViewPriorLayout;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerBrandComInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

public class JobTitleChatInfoViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView avatarView;
    private ImageView bossAuthTag, newTag;
    private MTextView tvActiveStatus, tvBossName, tvBossTitle, tvContactMessage, tvContactMessageCount;
    private MTextView tvJobName, tvJobSalary, tvRequiredLocation, tvRequiredDegree, tvRequiredWorkExp;
    private RightViewPriorLayout priorLayout;

    private MTextView tvAuthenticatedHunter;//认证职位标注

    public JobTitleChatInfoViewHolder(View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        bossAuthTag = (ImageView) itemView.findViewById(R.id.iv_boss_authentication_tag);
        newTag = (ImageView) itemView.findViewById(R.id.iv_new);
        tvActiveStatus = (MTextView) itemView.findViewById(R.id.tv_active_status);
        tvBossName = (MTextView) itemView.findViewById(R.id.tv_boss_name);
        tvBossTitle = (MTextView) itemView.findViewById(R.id.tv_boss_title);
        tvContactMessage = (MTextView) itemView.findViewById(R.id.tv_contact_message);//聊天内容布局
        tvContactMessageCount = (MTextView) itemView.findViewById(R.id.tv_contact_message_count);
        tvJobName = (MTextView) itemView.findViewById(R.id.tv_job_name);
        tvJobSalary = (MTextView) itemView.findViewById(R.id.tv_job_salary);
        tvRequiredLocation = (MTextView) itemView.findViewById(R.id.tv_required_location);
        tvRequiredDegree = (MTextView) itemView.findViewById(R.id.tv_required_degree);
        tvRequiredWorkExp = (MTextView) itemView.findViewById(R.id.tv_required_work_exp);
        priorLayout = (RightViewPriorLayout) itemView.findViewById(R.id.prior_layout);
        tvAuthenticatedHunter = (MTextView) itemView.findViewById(R.id.tv_authenticated_hunter);
    }

    /**
     * The three beans inside jobChatBasicInfo are used without null checks, so all must be set.
     * contactBean may be null, which hides the new tag and the last-message line.
     */
    public void bind(Activity activity, JobChatBasicInfo jobChatBasicInfo, ContactBean contactBean, int msgCount, View.OnClickListener messageClickListener, View.OnClickListener itemClickListener) {
        ServerJobBaseInfoBean serverJob = jobChatBasicInfo.serverJob;
        ServerBossBaseInfoBean serverBoss = jobChatBasicInfo.serverBoss;
        ServerBrandComInfoBean serverBrand = jobChatBasicInfo.serverBrand;

        bindJobName(activity, serverJob.positionName, jobChatBasicInfo.isHunter);

        // Visible only when a contact exists, its fridendStage is 1 and msgCount is above zero;
        // fridendStage 1 with no messages stays hidden.
        newTag.setVisibility(contactBean != null && contactBean.fridendStage == 1 && msgCount > 0 ? View.VISIBLE : View.GONE);

        // Each present part is followed by " • ", then the second-to-last character (the final
        // bullet) is removed, so parts A and B give "A • B  " with two trailing spaces. A
        // non-empty builder is at least four characters long, so the length check only skips the
        // empty case.
        StringBuilder requiredLocationBuilder = new StringBuilder();
        if (!LText.empty(serverJob.locationName)) {
            requiredLocationBuilder.append(serverJob.locationName).append(" • ");
        }
        if (!LText.empty(serverJob.businessDistrict)) {
            requiredLocationBuilder.append(serverJob.businessDistrict).append(" • ");
        }
        if (requiredLocationBuilder.length() > 1) {
            requiredLocationBuilder.deleteCharAt(requiredLocationBuilder.length() - 2);
        }
        tvRequiredLocation.setTextWithVisibility(requiredLocationBuilder.toString(), View.GONE);
        tvRequiredWorkExp.setTextWithVisibility(serverJob.experienceName, View.GONE);
        tvRequiredDegree.setTextWithVisibility(serverJob.degreeName, View.GONE);
        priorLayout.refreshLayout();

        // A valid job always gets the green color. Its salary text is set only when both bounds
        // are positive, and is cleared otherwise.
        if (serverJob.isJobValid()) {
            if (serverJob.lowSalary > 0 && serverJob.highSalary > 0) {
                tvJobSalary.setText(activity.getString(R.string.string_job_salary,
                        serverJob.lowSalary, serverJob.highSalary));
            } else {
                tvJobSalary.setText("");
            }
            tvJobSalary.setTextColor(ContextCompat.getColor(activity, R.color.app_green_dark));
        } else {
            tvJobSalary.setText(activity.getString(R.string.string_job_status_offline));
            tvJobSalary.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
        }

        // An empty tinyAvatar leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(serverBoss.tinyAvatar)) {
            avatarView.setImageURI(serverBoss.tinyAvatar);
        }
        tvBossName.setTextWithVisibility(serverBoss.name, View.GONE);
        tvActiveStatus.setTextWithVisibility(serverBoss.activeTimeDesc, View.GONE);
        bossAuthTag.setVisibility(serverBoss.isCertificated() ? View.VISIBLE : View.GONE);
        // Same join as the location line, with the brand name first and the boss title second.
        StringBuilder sbBossInfo = new StringBuilder();
        if (!LText.empty(serverBrand.brandName)) {
            sbBossInfo.append(serverBrand.brandName).append(" • ");
        }
        if (!LText.empty(serverBoss.title)) {
            sbBossInfo.append(serverBoss.title).append(" • ");
        }
        if (sbBossInfo.length() > 1) {
            sbBossInfo.deleteCharAt(sbBossInfo.length() - 2);
        }
        tvBossTitle.setText(sbBossInfo.toString());

        bindContactInfo(activity, contactBean, msgCount, messageClickListener);

        itemView.setOnClickListener(itemClickListener);
    }

    /**
     * The title is measured with the view's paint, and the size drops from 28 to 26 dip when it is
     * wider than the room left. That room is the display width minus 48 and 90 dip, plus another
     * 60 dip when the hunter label is shown. With a 1080 px display and offsets of 144, 180 and
     * 270 px, that leaves 486 px for a hunter job and 666 px otherwise. The same value becomes the
     * view's max width.
     */
    private void bindJobName(Activity activity, String positionName, boolean isHunter) {

        if (!TextUtils.isEmpty(positionName)) {

            // getPaint carries the size set by this view's previous bind, so the measurement is
            // taken at 26 or 28 dip depending on the earlier row, or at the layout's own size the
            // first time.
            float measureText = tvJobName.getPaint().measureText(positionName);

            int totalWidth = App.get().getDisplayWidth();

            if (isHunter) {
                tvAuthenticatedHunter.setVisibility(View.VISIBLE);

                if (measureText > (totalWidth - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 60) - Scale.dip2px(activity, 90))) {
                    tvJobName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                } else {
                    tvJobName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                }

                int maxWidth = totalWidth - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 60) - Scale.dip2px(activity, 90);
                tvJobName.setMaxWidth(maxWidth);

            } else {
                tvAuthenticatedHunter.setVisibility(View.GONE);

                if (measureText > (totalWidth - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 90))) {
                    tvJobName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                } else {
                    tvJobName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                }

                int maxWidth = totalWidth - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 90);
                tvJobName.setMaxWidth(maxWidth);
            }
        }

        // Runs even for an empty name; size, max width and the hunter label are only touched when
        // the name is non-empty.
        tvJobName.setTextWithVisibility(positionName, View.GONE);
    }

    //最后一条消息
    private void bindContactInfo(Activity activity, ContactBean contactBean, int msgCount, View.OnClickListener messageClickListener) {
        SpannableStringBuilder spannableString = null;
        if (contactBean != null) {
            String time = "";
            // A non-positive lastChatTime means no time prefix. Otherwise the epoch milliseconds
            // are formatted as 24-hour "HH:mm" in the default time zone, such as "09:05".
            if (contactBean.lastChatTime > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                time = sdf.format(new Date(contactBean.lastChatTime));
            }
            spannableString = buildLastChatText(activity, time, contactBean.lastChatText);
        }
        if (spannableString == null) {
            tvContactMessage.setVisibility(View.GONE);
            tvContactMessage.setOnClickListener(null);
        } else {
            tvContactMessage.setVisibility(View.VISIBLE);
            tvContactMessage.setOnClickListener(messageClickListener);
            tvContactMessage.setText(spannableString);
        }

        if (msgCount > 0) {
            tvContactMessageCount.setVisibility(View.VISIBLE);
            if (msgCount > 99) {
                tvContactMessageCount.setText(R.string.string_message_count_over_99);
            } else {
                tvContactMessageCount.setText(String.valueOf(msgCount));
            }
        } else {
            tvContactMessageCount.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the time and the message with one space and returns null when both are empty, which
     * the caller takes as no message. With a time present, the bold and green spans cover only its
     * characters: for "09:05 hello" they run from index 0 to 5, leaving the space and the message
     * plain.
     */
    private SpannableStringBuilder buildLastChatText(Activity activity, String time, String lastChat) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(time)) {
            sb.append(time).append(" ");
        }
        if (!TextUtils.isEmpty(lastChat)) {
            sb.append(lastChat);
        }
        String all = sb.toString();
        if (TextUtils.isEmpty(all)) {
            return null;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(all);
        if (!TextUtils.isEmpty(time)) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.app_green_dark)), 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}

/*
 * Shows three counters for a job: people who contacted, people who viewed, and views through
 * shared links. Each counter is a number drawn larger, bold and colored, followed by a fixed
 * label. The highlight color is resolved once in the constructor and reused by setCountText. bind
 * fills the counters from the JobDetailBean in a JobRelatedInfo and wires clicks. The first two
 * counters open ViewingGeekActivity for the job when UserManager.canOperate allows it, and the
 * shared counter uses a listener supplied by the caller.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.ViewingGeekActivity;
import com.mitera.bradelia.module.position.entity.JobRelatedInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;

/**
 * 和职位相关的信息 ViewHolder
 */

public class JobRelatedInfoBtBViewHolder extends RecyclerView.ViewHolder{

    private MTextView contactedCountView;
    private MTextView viewedCountView;
    private MTextView sharedCountView;
    private int textColor;

    public JobRelatedInfoBtBViewHolder(Activity activity, View itemView) {
        super(itemView);
        contactedCountView = (MTextView) itemView.findViewById(R.id.tv_job_contacted_count);
        viewedCountView = (MTextView) itemView.findViewById(R.id.tv_job_viewed_count);
        sharedCountView = (MTextView) itemView.findViewById(R.id.tv_job_shared_count);
        textColor = ContextCompat.getColor(activity, R.color.text_c6);
    }

    public void bind(final Activity activity, JobRelatedInfo depend, View.OnClickListener shareCountClick) {
        final JobDetailBean jobDetailBean = depend.jobDetailBean;
        // job is captured for the click handlers; the share count below reads browseTimes only
        // when job is non-null and uses 0 otherwise.
        final JobBean job = jobDetailBean.job;

        // 和本职位有过沟通的牛人的数目
        setCountText(contactedCountView, jobDetailBean.contactCount, "人沟通过");
        // 查看过本职位的牛人的数目
        setCountText(viewedCountView, jobDetailBean.viewCount, "人查看过");
        // 通过职位分享链接查看本职位的数目
        int browseTimes = (jobDetailBean.job != null ? jobDetailBean.job.browseTimes : 0);
        setCountText(sharedCountView, browseTimes, "人分享查看");

        contactedCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When canOperate refuses, the handler passes the refusal text to T.ss and returns
                // without opening anything.
                if (!UserManager.canOperate(job)) {
                    T.ss("当前不可进行此操作");
                    return;
                }
                // The count extra is read from jobDetailBean when the click happens; besides the
                // count, the two launches differ only in the int extra, 5 here and 2 for the
                // viewed counter.
                Intent i = new Intent(activity, ViewingGeekActivity.class);
                i.putExtra(AppConstants.dataJobId, job.id);
                i.putExtra("com.mitera.bradelia.GEEK_COUNT", jobDetailBean.contactCount);
                i.putExtra(AppConstants.dataInt, 5);
                ActivityNavigator.startActivity(activity, i);
            }
        });

        viewedCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.canOperate(job)) {
                    T.ss("当前不可进行此操作");
                    return;
                }
                // Only the viewed counter reports an event, and only after the permission check
                // passes.
                EventTracker.reportWithParam("F3b_detail_seeme", null, null);
                Intent i = new Intent(activity, ViewingGeekActivity.class);
                i.putExtra(AppConstants.dataJobId, job.id);
                i.putExtra("com.mitera.bradelia.GEEK_COUNT", jobDetailBean.viewCount);
                i.putExtra(AppConstants.dataInt, 2);
                ActivityNavigator.startActivity(activity, i);
            }
        });

        // 通过分享查看的数目
        sharedCountView.setOnClickListener(shareCountClick);
    }

    private void setCountText(MTextView textView, int count, String defaultText) {
        // Negative counts are shown as 0.
        if (count <= 0) {
            count = 0;
        }
        String numStr = String.valueOf(count);
        SpannableString sb = new SpannableString(numStr + defaultText);
        // All three spans cover only the digits. For count 12 and "人查看过" the text is "12人查看过" and
        // the spans cover indices 0 to 2, so only "12" is enlarged 1.3 times, made bold and
        // colored.
        sb.setSpan(new RelativeSizeSpan(1.3f), 0, numStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, numStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(this.textColor), 0, numStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
    }
}

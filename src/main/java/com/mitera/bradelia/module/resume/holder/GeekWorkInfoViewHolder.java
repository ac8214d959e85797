/*
 * Fills one work-experience row: company, date range, a position and department line, tags split
 * from workEmphasis, and two labelled text blocks with background highlights. bindWorkInfo sets
 * each view from a WorkBean. It passes the achievement and responsibility texts to
 * bindHighlightedText, which prefixes a label and shifts the server-given highlight offsets past
 * it. The highlight color is parsed once in the constructor and shared by every span.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.module.resume.entity.ResumeWorkInfo;
import com.mitera.bradelia.utils.ColoredBackgroundSpan;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

import java.util.List;

import net.bradelia.api.bean.ServerHighlightListBean;

/**
 *描述：牛人详情-工作经历
 **/
public class GeekWorkInfoViewHolder extends RecyclerView.ViewHolder {
    private MTextView companyText;
    private MTextView jobNameText;
    private MTextView timeRangeText;
    private MTextView descText;
    private MTextView achievementText;
    private TagFlowLayout tagLayout;
    private int highlightColor;

    public GeekWorkInfoViewHolder(View itemView) {
        super(itemView);
        companyText = (MTextView) itemView.findViewById(R.id.tv_work_company);
        jobNameText = (MTextView) itemView.findViewById(R.id.tv_job_name);
        timeRangeText = (MTextView) itemView.findViewById(R.id.tv_time_range);
        descText = (MTextView) itemView.findViewById(R.id.tv_work_desc);
        achievementText = (MTextView) itemView.findViewById(R.id.tv_work_achievement);
        tagLayout = (TagFlowLayout) itemView.findViewById(R.id.flow_layout);

        highlightColor = Color.parseColor("#2653CAC3");
    }

    public void bindWorkInfo(Activity activity, ResumeWorkInfo resumeWorkInfo) {
        WorkBean workBean = resumeWorkInfo.workBean;

        companyText.showText(workBean.company, 8);

        String timeText = LevelDataUtil.toRangeText(workBean.startDate, workBean.endDate);
        timeRangeText.setText(timeText);

        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(workBean.positionName)) {
            builder.append(workBean.positionName)
                    .append(" \u2022 ");
        }

        if (!TextUtils.isEmpty(workBean.department)) {
            builder.append(workBean.department)
                    .append(" \u2022 ");
        }

        // Each part ends with " • ", and deleteCharAt(length - 2) removes only the last bullet
        // character, keeping the spaces around it. For example, "Dev" and "QA" give "Dev • QA"
        // followed by two spaces. With both parts empty, the builder stays empty and nothing is
        // deleted.
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 2);
        }

        jobNameText.setText(builder.toString());


        // The tag layout is hidden when splitting workEmphasis gives no tags. Otherwise a new
        // adapter is set on every bind, so a reused row never shows old tags.
        List<String> tags = ImageUtils.splitToList(workBean.workEmphasis);
        if (LList.isEmpty(tags)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            StringTagAdapter tagAdapter = new StringTagAdapter(activity, tags);
            tagLayout.setAdapter(tagAdapter);
        }

        //业绩有关信息处理
        bindHighlightedText(activity, achievementText, "成绩：", workBean.workAchievement, workBean.workPerfHighlightList);

        //描述有关信息处理
        bindHighlightedText(activity, descText, "内容：", workBean.responsibility, workBean.respHighlightList);
    }

    /**
     * Hides the view when content is empty. Otherwise the label is prepended, so each highlight's
     * startIndex and endIndex, which count within content, are shifted by the label length. With
     * the three-character label "成绩：", a highlight of 0 to 4 covers 3 to 7. Null entries and
     * ranges that end up negative, empty, reversed or past the end are skipped rather than passed
     * to setSpan, which would throw.
     */
    private void bindHighlightedText(Activity activity, MTextView textView, String top,
                                     String content, List<ServerHighlightListBean> highlights) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            String awardText = top + content;
            SpannableStringBuilder builder = new SpannableStringBuilder(awardText);
            int awardLength = awardText.length();
            if (highlights != null) {
                int size = highlights.size();
                for (int i = 0; i < size; i++) {
                    ServerHighlightListBean bean = highlights.get(i);
                    if (bean == null) {
                        continue;
                    }
                    int startIndex = bean.startIndex + top.length();
                    int endIndex = bean.endIndex + top.length();

                    if (startIndex < 0 || endIndex <= startIndex || endIndex > awardLength) {
                        continue;
                    }

                    // Each range gets its own span object, because attaching the same instance
                    // again would only move it. The 6 dp value is converted to pixels for the
                    // current screen density.
                    builder.setSpan(new ColoredBackgroundSpan(highlightColor, Scale.dip2px(activity, 6))
                            , startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(builder);
        }
    }
}

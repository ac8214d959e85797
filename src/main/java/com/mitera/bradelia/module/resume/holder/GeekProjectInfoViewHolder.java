/*
 * Binds one project entry of a resume: name with role, date range, an optional link, and the
 * achievement and description paragraphs with highlight ranges from the server. bind builds the
 * header strings and wires the link. It then passes each paragraph through setHighlightText, which
 * adds a label prefix and shifts every highlight range by the prefix's length before applying a
 * background span. Ranges that fall outside the prefixed text are skipped rather than applied.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.resume.entity.ResumeProjectInfo;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ColoredBackgroundSpan;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.List;

import net.bradelia.api.bean.ServerHighlightListBean;

/**
 * 个人简历，个人项目经验
 */
public class GeekProjectInfoViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout nameLayout;
    private MTextView projectNameView;
    private MTextView timeRangeView;
    private MTextView achievementView;
    private MTextView responsibilityView;
    /**
     * Highlight background shared by both paragraphs, parsed once in the constructor.
     */
    private int highlightColor;

    public GeekProjectInfoViewHolder(final Activity activity, View itemView) {
        super(itemView);
        nameLayout = itemView.findViewById(R.id.rl_project_name);
        projectNameView = itemView.findViewById(R.id.tv_project_name);
        timeRangeView = itemView.findViewById(R.id.tv_time_range);
        achievementView = itemView.findViewById(R.id.tv_project_achievement);
        responsibilityView = itemView.findViewById(R.id.tv_project_responsibility);
        //高亮的颜色
        highlightColor = Color.parseColor("#2653CAC3");
    }

    public void bind(final Activity activity, ResumeProjectInfo projectInfo) {
        final ProjectBean projectBean = projectInfo.bean;

        // Name and role are joined by " • " and only the last bullet is deleted. For example, name
        // N and role R give "N • R" plus two trailing spaces.
        StringBuilder projectNameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(projectBean.projectName)) {
            projectNameBuilder.append(projectBean.projectName).append(" • ");
        }
        if (!TextUtils.isEmpty(projectBean.projectRole)) {
            projectNameBuilder.append(projectBean.projectRole).append(" • ");
        }
        if (projectNameBuilder.length() > 1) {
            projectNameBuilder.deleteCharAt(projectNameBuilder.length() - 2);
        }
        projectNameView.setText(projectNameBuilder.toString());

        // Start and end arrive as strings and are converted to ints for LevelDataUtil.toRangeText.
        int startTime = LText.getInt(projectBean.startData);
        int endTime = LText.getInt(projectBean.endData);
        //项目时间
        timeRangeView.setText(LevelDataUtil.toRangeText(startTime, endTime));
        //项目链接
        if (TextUtils.isEmpty(projectBean.projectUrl)) {
            // Without a URL, both the arrow drawable and the click listener are cleared. A
            // recycled holder may still carry them from an entry that had a link.
            timeRangeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameLayout.setOnClickListener(null);
        } else {
            // With a URL, an arrow is drawn at the end of the date line. Tapping the name row then
            // opens WebViewActivity with the URL stored under DATA_URL.
            timeRangeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_black, 0);
            nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("DATA_URL", projectBean.projectUrl);
                    ActivityNavigator.startActivity(activity, intent);
                }
            });
        }

        //项目成绩
        setHighlightText(activity, achievementView, "成绩：", projectBean.projectAchievement, projectBean.perfHighlightList);
        //项目内容
        setHighlightText(activity, responsibilityView, "内容：", projectBean.projectDescription, projectBean.projDescHighlightList);
    }

    /**
     * Empty or null text hides the view. Otherwise the prefix is added to the text, so server
     * indices, which count from the unprefixed text, are shifted by prefix.length(). Example: the
     * 3-character prefix 成绩： before a 6-character text gives a length of 9. A range 2..4 becomes
     * 5..7 and is applied, while 4..8 becomes 7..11, runs past 9 and is skipped.
     */
    private void setHighlightText(Activity activity, MTextView view, String prefix, String text, List<ServerHighlightListBean> highlightList) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            text = prefix + text;
            SpannableStringBuilder result = new SpannableStringBuilder(text);
            int textLength = text.length();

            //高亮起始位置不能小于0，结束位置不能小于开始位置，也不能超过textLength
            if (highlightList != null) {
                // A null list adds no spans, and null entries inside the list are passed over.
                int highlightSize = highlightList.size();
                for (int i = 0; i <highlightSize; i ++) {
                    ServerHighlightListBean temp = highlightList.get(i);
                    if (temp != null) {
                        int realStart = temp.startIndex + prefix.length();
                        int realEnd = temp.endIndex + prefix.length();
                        if (realStart >= 0 && realEnd > realStart && realEnd <= textLength) {
                            // A new span is needed for each range, because setting an already
                            // attached span object again moves it rather than adding a second one.
                            // INCLUSIVE_EXCLUSIVE extends the highlight to text inserted at the
                            // start of a range but not at its end.
                            ColoredBackgroundSpan coloredBackgroundSpan = new ColoredBackgroundSpan(highlightColor, Scale.dip2px(activity, 6));
                            result.setSpan(coloredBackgroundSpan, realStart, realEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            view.setText(result);
        }
    }
}

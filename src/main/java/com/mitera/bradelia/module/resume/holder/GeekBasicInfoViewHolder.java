/*
 * Binds the header of a resume page into six text views that the constructor looks up once: work
 * years, age, degree, work status, self-description and active status. Two entry points fill the
 * same views from different sources. bindBasicInfo reads the GeekBean on ResumeBasicInfo, and
 * bindGeekInfo reads the GeekInfoBean under its user. Both build the work-year label with
 * identical rules. Only bindBasicInfo shows the active status and highlights marked ranges of the
 * description.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.resume.entity.ResumeBasicInfo;
import com.mitera.bradelia.module.resume.utils.ResumeHighlighter;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

/**
 * 个人简历，个人基本信息（头部）
 */
public class GeekBasicInfoViewHolder extends RecyclerView.ViewHolder {
    private MTextView workYearView;
    private MTextView degreeView;
    private MTextView ageView;
    private MTextView workStatusView;
    private MTextView descriptionView;
    private MTextView activeStatusView;
    /**
     * Background colour for highlighted description ranges. It is parsed once in the constructor
     * and reused by every bindBasicInfo call.
     */
    private int highlightColor;

    public GeekBasicInfoViewHolder(View itemView) {
        super(itemView);
        workYearView = itemView.findViewById(R.id.tv_geek_work_year);
        degreeView = itemView.findViewById(R.id.tv_geek_degree);
        ageView = itemView.findViewById(R.id.tv_geek_age);
        workStatusView = itemView.findViewById(R.id.tv_geek_work_status);
        descriptionView = itemView.findViewById(R.id.tv_geek_description);
        activeStatusView = itemView.findViewById(R.id.tv_active_status);
        //高亮的颜色
        highlightColor = Color.parseColor("#2653CAC3");
    }

    /**
     * Requires basicInfo.geekBean to be non-null, since every view reads from it. The activity is
     * passed to getUserWorkStatus and used to convert 4dp to pixels for ResumeHighlighter.
     */
    public void bindBasicInfo(Activity activity, ResumeBasicInfo basicInfo) {
        GeekBean geekBean = basicInfo.geekBean;
        //查看自己的简历时不显示活跃状态
        boolean isHideActiveText = UserManager.getUserId() == geekBean.userId;
        // The current user owns this resume when UserManager's id equals geekBean.userId. In that
        // case the active-status line is set to GONE; otherwise it is made VISIBLE before its text
        // is filled.
        activeStatusView.setVisibility(isHideActiveText ? View.GONE : View.VISIBLE);
        activeStatusView.showText(geekBean.activeTimeDesc, View.GONE);

        String workYearText = "";
        // The label rules are checked in order. A graduate shows 应届生 whatever workYears holds.
        // Zero or negative years show 1年以内, and more than 10 show 10年以上. Otherwise the number is
        // used, e.g. 3 gives 3年 and 10 gives 10年. Every label ends with two tab characters.
        if (geekBean.isGraduate) {
            workYearText = workYearText + "应届生" + '\t' + '\t';
        } else {
            if (geekBean.workYears <= 0) {
                workYearText = workYearText + "1年以内" + '\t' + '\t';
            } else {
                if (geekBean.workYears > 10) {
                    workYearText = workYearText + "10年以上" + '\t' + '\t';
                } else {
                    workYearText = workYearText + geekBean.workYears + "年" + '\t' + '\t';
                }
            }
        }
        workYearView.setText(workYearText);

        ageView.showText(geekBean.ageDesc, View.GONE);
        degreeView.showText(geekBean.degreeName, View.GONE);
        workStatusView.setText(geekBean.getUserWorkStatus(activity));

        // An empty or null description hides the view. Otherwise the view is shown as plain text
        // when there are no highlight ranges. When ranges exist, it shows a span-styled string
        // built by ResumeHighlighter with the shared colour.
        if (TextUtils.isEmpty(geekBean.userDescription)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            if (LList.isEmpty(geekBean.userDescHighlightList)) {
                descriptionView.setText(geekBean.userDescription);
            } else { //有高亮内容
                SpannableStringBuilder highlightText = ResumeHighlighter.buildHighlightText(geekBean.userDescription, geekBean.userDescHighlightList, highlightColor, Scale.dip2px(activity, 4));
                descriptionView.setText(highlightText);
            }
        }
    }

    /**
     * Fills the same views from basicInfo.user.geekInfo, so user and geekInfo must be non-null.
     * The active-status line is always hidden on this path.
     */
    public void bindGeekInfo(Activity activity, ResumeBasicInfo basicInfo) {
        GeekInfoBean geekInfo = basicInfo.user.geekInfo;
        activeStatusView.setVisibility(View.GONE);

        // Uses the same label rules as bindBasicInfo, applied to isFreshGraduate() and
        // workingYear. For example, workingYear 11 gives 10年以上.
        String workYearText = "";
        if (geekInfo.isFreshGraduate()) {
            workYearText = workYearText + "应届生" + '\t' + '\t';
        } else {
            if (geekInfo.workingYear <= 0) {
                workYearText = workYearText + "1年以内" + '\t' + '\t';
            } else {
                if (geekInfo.workingYear > 10) {
                    workYearText = workYearText + "10年以上" + '\t' + '\t';
                } else {
                    workYearText = workYearText + geekInfo.workingYear + "年" + '\t' + '\t';
                }
            }
        }
        workYearView.setText(workYearText);

        ageView.showText(geekInfo.ageDesc, View.GONE);
        degreeView.showText(geekInfo.degreeName, View.GONE);

        String workStatus = "";
        // Status codes 0 to 3 map to the apply_status strings. Any other code leaves the status
        // text empty.
        switch (geekInfo.currentWorkStatus) {
            case 0:
                workStatus = activity.getString(R.string.apply_status_0);
                break;
            case 1:
                workStatus = activity.getString(R.string.apply_status_1);
                break;
            case 2:
                workStatus = activity.getString(R.string.apply_status_2);
                break;
            case 3:
                workStatus = activity.getString(R.string.apply_status_3);
                break;
        }
        workStatusView.setText(workStatus);

        // Only the text changes here. The description keeps whatever visibility an earlier bind of
        // this recycled holder gave it.
        descriptionView.setText(geekInfo.advantageTitle);
    }
}

/*
 * Renders WorkBean entries as stacked rows in a vertical LinearLayout, capped at three unless the
 * caller asks for all. bindWorks clears the old rows and builds each row through addWorkItem
 * inside a try block. Any exception goes to the crash reporter instead of escaping, so rows added
 * before the failure stay. Each row shows company, time range and a position line, plus optional
 * skills, achievement and description sections; the description can be copied by long press.
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.interaction.CopyLongClickListener;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * 工作经历
 */
public class WorkExperienceView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    private int accentColor;

    public WorkExperienceView(Context context) {
        super(context);
        init(context);
    }

    public WorkExperienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WorkExperienceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(LinearLayout.VERTICAL);
        accentColor = Color.parseColor("#2653CAC3");
    }

    /**
     * Four or more works exceed the limit; three fit.
     */
    public boolean isOverLimit(int count) {
        return count > 3;
    }

    public boolean bindWorks(List<WorkBean> data) {
        return bindWorks(data, false);
    }

    /**
     * Passing true shows every work; passing false with 5 works builds 3. The return value says
     * whether any row exists, and it can be true after a partial failure.
     */
    public boolean bindWorks(List<WorkBean> data, boolean isOverLimit) {
        removeAllViews();
        if (LList.getCount(data) > 0) {
            int size = data.size();
            try {
                //大于3条最多展示3条
                if (isOverLimit(size) && !isOverLimit) {
                    size = 3;
                }
                //添加itemView
                for (int i = 0; i < size; i++) {
                    addWorkItem(data.get(i), i, size);
                }
            } catch (Throwable e) {
                // len1 is the count the loop used, which may be capped, and len2 is the list's
                // real size, e.g. 3 and 5.
                String fmt = "data1 = [%s], data2 = [%s], len1 = [%d], len2 = [%d]";
                String msg = String.format(fmt, data, data, size, data.size());
                CrashReport.postCatchedException(new Exception(msg, e));
            }
        }
        return getChildCount() > 0;
    }

    private void addWorkItem(final WorkBean workBean, int index, int size) {
        View childView = inflater.inflate(R.layout.view_work_exp, null);
        // A null list element throws here on toString, and bindWorks catches and reports it.
        Log.d("WorkBean", workBean.toString());
        MTextView tvComName = (MTextView) childView.findViewById(R.id.tv_company_name);
        MTextView tvTimeRange = (MTextView) childView.findViewById(R.id.tv_time_range);
        MTextView tvPosition = (MTextView) childView.findViewById(R.id.tv_position_name);
        MTextView tvSkills = (MTextView) childView.findViewById(R.id.tv_skills);
        MTextView tvAchievement = (MTextView) childView.findViewById(R.id.tv_achievement);
        MTextView tvDesc = (MTextView) childView.findViewById(R.id.tv_work_description);
        View divider = childView.findViewById(R.id.divider);

        //显示分隔线
        divider.setVisibility(index == size - 1 ? View.INVISIBLE : View.VISIBLE);
        tvComName.showText(workBean.company, 8);
        tvTimeRange.setText(LevelDataUtil.toRangeText(workBean.startDate, workBean.endDate));

        // Joins position and department with 丨 and skips empty ones. "A" and "B" build "A丨B丨", and
        // dropping the last character leaves "A丨B". If both are empty, the text is empty.
        StringBuilder positionBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(workBean.positionName)) {
            positionBuilder.append(workBean.positionName).append("丨");
        }
        if (!TextUtils.isEmpty(workBean.department)) {
            positionBuilder.append(workBean.department).append("丨");
        }
        if (positionBuilder.length() > 0) {
            positionBuilder.deleteCharAt(positionBuilder.length() - 1);
        }
        tvPosition.setText(positionBuilder.toString());

        //技能标签显示
        List<String> labels = ImageUtils.splitToList(workBean.workEmphasis);
        // An empty split hides the skills section entirely.
        if (LList.isEmpty(labels)) {
            tvSkills.setVisibility(GONE);
        } else {
            tvSkills.setVisibility(View.VISIBLE);
            StringBuilder skillBuilder = new StringBuilder();
            skillBuilder.append("技能标签：").append("\n");
            // Empty labels are skipped. ["Java", "", "SQL"] builds "Java/SQL/" after the header,
            // and the trailing slash is then removed.
            for (String label : labels) {
                if (!LText.empty(label)) {
                    skillBuilder.append(label).append("/");
                }
            }
            if (skillBuilder.length() > 0) {
                skillBuilder.deleteCharAt(skillBuilder.length() - 1);
            }
            tvSkills.setText(skillBuilder.toString());
        }
        //工作业绩
        tvAchievement.setVisibility(GONE);
        if (!LText.empty(workBean.workAchievement)) {
            tvAchievement.setVisibility(View.VISIBLE);
            tvAchievement.setText("工作业绩：\n" + workBean.workAchievement);
        }

        //工作内容
        tvDesc.setVisibility(GONE);
        if (!LText.empty(workBean.responsibility)) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText("工作内容：\n" + workBean.responsibility);
            // The long-press copy uses the raw responsibility text, not the labelled string that
            // is displayed.
            OnLongClickListener listener = new CopyLongClickListener(context, "工作内容", workBean.responsibility);
            tvDesc.setOnLongClickListener(listener);
        }
        addView(childView);
    }
}

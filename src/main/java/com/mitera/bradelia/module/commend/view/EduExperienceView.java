/*
 * Shows a vertical stack of education entries, one inflated row per EduBean. Each row holds the
 * school, time range, a "major丨degree" line and an optional in-school experience block.
 * bindEducations replaces any previous rows. It returns true only when the list produced at least
 * one row.
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

public class EduExperienceView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    public EduExperienceView(Context context) {
        super(context);
        init(context);
    }

    public EduExperienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EduExperienceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The inflater is kept for addEducationItem, which inflates a fresh row for each entry.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(LinearLayout.VERTICAL);
    }

    public boolean bindEducations(List<EduBean> educations) {
        // Old rows are removed first, so rebinding replaces them instead of appending. A null or
        // empty list leaves the view empty and returns false.
        removeAllViews();
        if (LList.getCount(educations) > 0) {
            int size = educations.size();
            for (int i = 0; i < size; i++) {
                EduBean bean = educations.get(i);
                addEducationItem(bean, i, size);
            }
            return getChildCount() > 0;
        }
        return false;
    }

    private void addEducationItem(EduBean bean, int index, int size) {
        View itemView = inflater.inflate(R.layout.view_edu_exp, null);
        MTextView tvSchool = itemView.findViewById(R.id.tv_school);
        MTextView tvTime = itemView.findViewById(R.id.tv_time_range);
        MTextView tvMajor = itemView.findViewById(R.id.tv_major);
        MTextView tvDesc = itemView.findViewById(R.id.tv_desc);
        View divider = itemView.findViewById(R.id.divider);
        // The last row's divider is made INVISIBLE, which keeps its space. For example, with 3
        // entries only index 2 hides it.
        divider.setVisibility(index == size - 1 ? INVISIBLE : VISIBLE);
        tvSchool.showText(bean.school, 0);
        tvTime.setText(EducateExpUtil.formatEduTime(bean.startDate, bean.endDate));
        // Each present part is followed by "丨", and the trailing one is then removed. Major "数学"
        // with degree "本科" gives "数学丨本科", only a degree gives "本科", and neither gives an empty
        // line.
        StringBuilder sb = new StringBuilder();
        if (!LText.empty(bean.major)) {
            sb.append(bean.major).append("丨");
        }
        if (!LText.empty(bean.degreeName)) {
            sb.append(bean.degreeName).append("丨");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        tvMajor.setText(sb.toString());
        // The description row is hidden when schoolExperience is empty. Otherwise it is prefixed
        // with "在校经历：" and a newline.
        if (TextUtils.isEmpty(bean.schoolExperience)) {
            tvDesc.setVisibility(GONE);
        } else {
            tvDesc.setVisibility(VISIBLE);
            tvDesc.showText("在校经历：\n" + bean.schoolExperience, 8);
        }
        addView(itemView);
    }
}

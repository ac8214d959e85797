/*
 * Binds one education entry of a resume: school with country, major and degree, date range, study
 * experience text and a tag row. bind builds the joined strings and caps the school line's width,
 * leaving room for the certification icon when it is shown. The tag row is hidden when the entry
 * has no tags.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.resume.entity.ResumeEduInfo;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

/**
 * 个人简历，个人教育经历
 */
public class GeekEducationInfoViewHolder extends RecyclerView.ViewHolder {
  private MTextView schoolView;
  private MTextView degreueAndMajorView;
  private MTextView timeRangeView;
  private MTextView eduDescView;
  private TagFlowLayout tagLayout;
  private ImageView certifiedIcon;

  public GeekEducationInfoViewHolder(View itemView) {
    super(itemView);
    schoolView = itemView.findViewById(R.id.tv_school);
    degreueAndMajorView = itemView.findViewById(R.id.tv_degree_and_major);
    timeRangeView = itemView.findViewById(R.id.tv_time_range);
    eduDescView = itemView.findViewById(R.id.tv_edu_desc);
    tagLayout = itemView.findViewById(R.id.flow_layout);
    certifiedIcon = (ImageView) itemView.findViewById(R.id.iv_edu_exp_certified);
  }

  public void bind(Activity activity, ResumeEduInfo eduInfo) {
    EduBean bean = eduInfo.bean;
    // School and country are each followed by a full-width comma, and the last comma is then
    // dropped. For example, school A and country B give A，B; with neither, the text is empty.
    StringBuilder schoolAndCountryBuilder = new StringBuilder();
    if (!TextUtils.isEmpty(bean.school)) {
      schoolAndCountryBuilder.append(bean.school).append("，");
    }
    if (!TextUtils.isEmpty(bean.country)) {
      schoolAndCountryBuilder.append(bean.country).append("，");
    }
    if (schoolAndCountryBuilder.length() > 0) {
      schoolAndCountryBuilder.deleteCharAt(schoolAndCountryBuilder.length() - 1);
    }
    schoolView.setText(schoolAndCountryBuilder.toString());

    // The width budget is in pixels: display width minus 48dp and 75dp. When studyAbroad is 1 the
    // certification icon is shown and a further 195 pixels are taken off. setMaxWidth takes
    // pixels, and this amount is not scaled by density.
    int maxSchoolWidth = App.get().getDisplayWidth() - Scale.dip2px(activity, 48) - Scale.dip2px(activity, 30 + 45);
    if (bean.studyAbroad == 1) {
      certifiedIcon.setVisibility(View.VISIBLE);
      schoolView.setMaxWidth(maxSchoolWidth - 65 * 3);
    } else {
      certifiedIcon.setVisibility(View.GONE);
      schoolView.setMaxWidth(maxSchoolWidth);
    }
    schoolView.showText(schoolAndCountryBuilder.toString(), View.VISIBLE);

    timeRangeView.setText(EducateExpUtil.formatEduTime(bean.startDate, bean.endDate));

    // Joins major and degree with " • ". Deleting the character two from the end removes only the
    // last bullet, so major M and degree D become "M • D" followed by two spaces.
    StringBuilder builder = new StringBuilder();
    if (!LText.empty(bean.major)) {
      builder.append(bean.major).append(" • ");
    }
    if (!LText.empty(bean.degreeName)) {
      builder.append(bean.degreeName).append(" • ");
    }
    if (builder.length() > 1) {
      builder.deleteCharAt(builder.length() - 2);
    }
    degreueAndMajorView.setText(builder.toString());
    eduDescView.showText(bean.schoolExperience, View.GONE);

    // A new StringTagAdapter is created on every bind, so the tag row shows only this entry's
    // tags.
    if (LList.isEmpty(bean.tags)) {
      tagLayout.setVisibility(View.GONE);
    } else {
      tagLayout.setVisibility(View.VISIBLE);
      //设置标签内容
      StringTagAdapter tabAdapter = new StringTagAdapter(activity, bean.tags);
      tagLayout.setAdapter(tabAdapter);
    }
  }
}

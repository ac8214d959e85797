/*
 * Renders a list of ProjectBean entries as stacked rows in a vertical LinearLayout. bindProjects
 * clears the previous rows, inflates one row per project (capped at three unless the caller passes
 * true) and reports whether any row was added. Each row shows name, role and time range, plus
 * achievement and description sections only when they are non-empty. A project with a url also
 * makes the time range's parent view open that url in WebViewActivity.
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

/**
 * 项目经历
 */
public class ProjectExperienceView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    private int accentColor;

    public ProjectExperienceView(Context context) {
        super(context);
        init(context);
    }

    public ProjectExperienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProjectExperienceView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * The limit check shared by callers and bindProjects: 4 items give true, 3 give false.
     */
    public boolean isOverLimit(int count) {
        return count > 3;
    }

    public boolean bindProjects(List<ProjectBean> data) {
        return bindProjects(data, false);
    }

    /**
     * Here isOverLimit means show all. With 5 projects, false builds only the first 3 rows and
     * true builds all 5. The return value says whether at least one row now exists, so empty input
     * yields false once the old rows are cleared.
     */
    public boolean bindProjects(List<ProjectBean> data, boolean isOverLimit) {
        removeAllViews();
        if (LList.getCount(data) > 0) {
            int size = data.size();
            //大于3条最多展示3条
            if (isOverLimit(size) && !isOverLimit) {
                size = 3;
            }

            //添加itemView
            for (int i = 0; i < size; i++) {
                addProjectItem(data.get(i), i, size);
            }
        }
        return getChildCount() > 0;
    }

    private void addProjectItem(final ProjectBean projectBean, int index, int size) {
        // Inflated without a parent and then added through addView, so the row gets this layout's
        // default params.
        View childView = inflater.inflate(R.layout.view_project_exp, null);
        MTextView tvProjectName = (MTextView) childView.findViewById(R.id.tv_project_name);
        MTextView tvProjectRole = (MTextView) childView.findViewById(R.id.tv_project_role);
        MTextView tvTimeRange = (MTextView) childView.findViewById(R.id.tv_time_range);
        MTextView tvProjectAchievement = (MTextView) childView.findViewById(R.id.tv_project_achievement);
        MTextView tvProjectDesc = (MTextView) childView.findViewById(R.id.tv_project_desc);
        View divider = childView.findViewById(R.id.divider);
        //显示分隔线
        divider.setVisibility(index == size - 1 ? View.INVISIBLE : View.VISIBLE);

        tvProjectName.setText(projectBean.projectName);
        tvProjectRole.setText(projectBean.projectRole);

        // The arrow is cleared first so that it appears only for projects with a url.
        tvTimeRange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        final String url = projectBean.projectUrl;
        if (!LText.empty(url)) {
            tvTimeRange.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_default, 0);
            View parent = (View) tvTimeRange.getParent();
            if (parent != null) {
                // The click target is the time range's parent view, not the text itself. The url
                // is captured as a final local so the listener can use it.
                parent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(context, WebViewActivity.class);
                        it.putExtra("DATA_URL", url);
                        ActivityNavigator.startActivity(context, it);
                    }
                });
            }
        }
        // Start and end are converted with LText.getInt before LevelDataUtil formats the range.
        tvTimeRange.setText(LevelDataUtil.toRangeText(LText.getInt(projectBean.startData), LText.getInt(projectBean.endData)));
        //项目业绩
        tvProjectAchievement.setVisibility(GONE);
        if (!LText.empty(projectBean.projectAchievement)) {
            tvProjectAchievement.setVisibility(View.VISIBLE);
            tvProjectAchievement.setText("项目业绩：\n" + projectBean.projectAchievement);
        }

        //项目描述
        tvProjectDesc.setVisibility(GONE);
        if (!LText.empty(projectBean.projectDescription)) {
            tvProjectDesc.setVisibility(View.VISIBLE);
            tvProjectDesc.setText("项目内容：\n" + projectBean.projectDescription);
        }

        addView(childView);
    }
}

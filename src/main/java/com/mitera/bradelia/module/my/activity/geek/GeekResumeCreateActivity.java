/*
 * Resume completion screen that lists the signed-in job seeker's work, education and project
 * entries, with rows for social profiles, interview Q&A and a finish action. Each onResume rereads
 * the login user's geekInfo and rebinds the three list views, and it finishes the activity when
 * there is none. The list views report taps through one item callback per entry type and one
 * shared add callback that branches on the view id; each callback opens the matching edit screen.
 * Finish goes to the main screen when at least one job intent exists, otherwise to
 * JobDataShowActivity.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.common.JobDataShowActivity;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.my.activity.geek.view.EducateExperienceView;
import com.mitera.bradelia.module.my.activity.geek.view.ProjectExperienceView;
import com.mitera.bradelia.module.my.activity.geek.view.ResumeLayoutView;
import com.mitera.bradelia.module.my.activity.geek.view.WorkExperienceView;
import com.mitera.bradelia.module.my.activity.social.SocialHomeActivity;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.AvatarLayout;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

/**
 * 完善简历页面
 */
public class GeekResumeCreateActivity extends BaseActivity implements View.OnClickListener {

    private WorkExperienceView workView;
    private ProjectExperienceView projectView;
    private EducateExperienceView educateView;
    private AvatarLayout avatarLayout;

    /**
     * Taken directly from the login user on each resume, not copied. The callbacks read its lists
     * to decide what they pass to the edit screens.
     */
    private GeekInfoBean geekInfo;
    /**
     * Set in bindResumeData from geekInfo.graduate == 1 and read by workItemCallback.
     */
    private boolean isGraduate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geek_resume_create);
        setTitleWithBack("编辑微简历", true);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserBean user = UserManager.getLoginUser();
        // Rebinding on every resume reloads whatever the login user holds at that moment. A
        // missing user or geekInfo finishes the activity.
        if (user != null && (geekInfo = user.geekInfo) != null) {
            bindResumeData();
        } else {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
        }
    }

    private void initViews() {
        workView = (WorkExperienceView) findViewById(R.id.ll_work);
        projectView = (ProjectExperienceView) findViewById(R.id.ll_project);
        educateView = (EducateExperienceView) findViewById(R.id.ll_educate);
        avatarLayout = (AvatarLayout) findViewById(R.id.al_sociality_avatar);
        // These three rows are handled in onClick; the list views get their own callbacks in
        // bindResumeData.
        findViewById(R.id.rl_sociality).setOnClickListener(this);
        findViewById(R.id.rl_qanda).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    private void bindResumeData() {
        //初始化应届生状态
        isGraduate = geekInfo.graduate == 1;
        //绑定社交数据
        if (geekInfo.socialURLs != null) {
            avatarLayout.setSocials(geekInfo.socialURLs);
        }
        //绑定工作经历数据
        workView.setData(geekInfo.workList);
        workView.setOnItemViewCallBack(workItemCallback);
        // All three views share addCallback, which tells them apart by the view id it receives.
        workView.setOnAddViewCallBack(addCallback);
        workView.refreshViews();
        //绑定教育经历数据
        educateView.setData(geekInfo.eduList);
        educateView.setOnItemViewCallBack(eduItemCallback);
        educateView.setOnAddViewCallBack(addCallback);
        educateView.refreshViews();
        //绑定项目经历数据
        projectView.setData(geekInfo.projectList);
        projectView.setOnItemViewCallBack(projectItemCallback);
        projectView.setOnAddViewCallBack(addCallback);
        projectView.refreshViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sociality:
                EventTracker.reportWithParam("Fg_reg_resume_add_social", null, null);
                Intent socialIntent = new Intent(this, SocialHomeActivity.class);
                ActivityNavigator.startActivity(this, socialIntent);
                break;
            case R.id.rl_qanda://面试问答
                // The Q&A link comes from geekInfo and is dispatched through SchemeRouter rather
                // than an explicit intent.
                new SchemeRouter(this, geekInfo.questAnswerUrl).dispatch();
                break;
            case R.id.tv_finish:
                if (LList.getCount(geekInfo.jobIntentList) > 0) {
                    //说明至少有一个求职意向，则直接进入首页
                    Intent intent = new Intent(this, MainActivity.class);
                    ActivityNavigator.startActivityWithOptions(this, intent, true, 0);
                } else {
                    Intent intent = new Intent(this, JobDataShowActivity.class);
                    ActivityNavigator.startActivity(this, intent);
                }
                break;
        }
    }

    /**
     * 添加按钮的回调类
     */
    private ResumeLayoutView.AddViewCallBack addCallback = new ResumeLayoutView.AddViewCallBack() {
        @Override
        public void onAddClick(int res) {
            // res is the id of the list view whose add button was tapped, which matches the layout
            // ids bound in initViews.
            switch (res) {
                case R.id.ll_work:
                    EventTracker.reportWithParam("Fg_reg_resume_add_work", null, null);
                    // Unlike the project and education editors, the work editor is started through
                    // WorkExpEditActivity.launchCreate rather than a plain intent.
                    WorkExpEditActivity.launchCreate(GeekResumeCreateActivity.this, -1L, 1);
                    break;
                case R.id.ll_project:
                    EventTracker.reportWithParam("Fg_reg_resume_add_project", null, null);
                    Intent intent = new Intent(GeekResumeCreateActivity.this, ProjectExpEditActivity.class);
                    ActivityNavigator.startActivity(GeekResumeCreateActivity.this, intent);
                    break;
                case R.id.ll_educate:
                    EventTracker.reportWithParam("Fg_reg_resume_add_edu", null, null);
                    Intent intentEdu = new Intent(GeekResumeCreateActivity.this, EduExpEditActivity.class);
                    ActivityNavigator.startActivity(GeekResumeCreateActivity.this, intentEdu);
                    break;
            }
        }
    };


    /**
     * 工作经历回调
     */
    private ResumeLayoutView.ItemViewCallBack<WorkBean> workItemCallback = new ResumeLayoutView.ItemViewCallBack<WorkBean>() {
        @Override
        public void onItemClick(WorkBean item) {
            EventTracker.reportWithParam("Fg_reg_resume_edit_work", null, null);
            boolean showDelete;
            if (isGraduate) {
                //应届生状态可删除所有经历
                showDelete = true;
            } else {
                //非应届生状态时工作经历的数量不为1时才可删除
                showDelete = geekInfo.workList.size() != 1;
            }
            // Example: a non-graduate with one work entry opens it with showDelete false. With two
            // entries, or as a graduate, showDelete is true.
            WorkExpEditActivity.launchEdit(GeekResumeCreateActivity.this, item, showDelete, 1);
        }
    };

    /**
     * 教育经历的回调
     */
    private ResumeLayoutView.ItemViewCallBack<EduBean> eduItemCallback = new ResumeLayoutView.ItemViewCallBack<EduBean>() {
        @Override
        public void onItemClick(EduBean item) {
            Intent intent = new Intent(GeekResumeCreateActivity.this, EduExpEditActivity.class);
            intent.putExtra(AppConstants.dataEntity, item);
            // The boolean extra is false only when exactly one education entry exists, whatever
            // the graduate state; with two or more entries it is true.
            if (geekInfo.eduList.size() == 1) {
                intent.putExtra(AppConstants.dataBoolean, false);
            } else {
                intent.putExtra(AppConstants.dataBoolean, true);
            }
            ActivityNavigator.startActivity(GeekResumeCreateActivity.this, intent);
        }
    };


    /**
     * 项目经历的回调
     */
    private ResumeLayoutView.ItemViewCallBack<ProjectBean> projectItemCallback = new ResumeLayoutView.ItemViewCallBack<ProjectBean>() {
        @Override
        public void onItemClick(ProjectBean item) {
            // Unlike the work and education callbacks, this sets no boolean extra, so the editor
            // gets only the entry.
            Intent intent = new Intent(GeekResumeCreateActivity.this, ProjectExpEditActivity.class);
            intent.putExtra(AppConstants.dataEntity, item);
            ActivityNavigator.startActivity(GeekResumeCreateActivity.this, intent);
        }
    };

}

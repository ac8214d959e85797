/*
 * Builds the job seeker's resume editing screen from the cached login user's job-seeker info and
 * routes each section to its own edit screen. onCreate binds views and registers this activity as
 * the LoginDataLoader callback. Each onResume redraws the sections from the cache, asks the server
 * for a completeness check, and reloads user info. When that reload succeeds, onLoginResult draws
 * the sections again. The geekInfo and isGraduate fields set during rendering are read later by
 * the click handlers and item callbacks, so those handlers rely on renderResume having run first.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.my.activity.geek.resume.AttachmentResumeActivity;
import com.mitera.bradelia.module.my.activity.geek.view.EducateExperienceView;
import com.mitera.bradelia.module.my.activity.geek.view.ProjectExperienceView;
import com.mitera.bradelia.module.my.activity.geek.view.ResumeLayoutView;
import com.mitera.bradelia.module.my.activity.geek.view.WorkExperienceView;
import com.mitera.bradelia.module.my.activity.social.SocialHomeActivity;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.module.resume.MyResumeActivity;
import com.mitera.bradelia.module.scan.YellowPageScanHelpActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.AvatarLayout;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;
import java.util.Locale;

import net.bradelia.api.CheckResumeCompleteRequest;
import net.bradelia.api.CheckResumeCompleteResponse;
import net.bradelia.base.BaseApiCallback;

public class GeekResumeEditActivity extends BaseActivity implements View.OnClickListener, LoginDataLoader.LoginCallback {
    /**
     * Set from geekInfo.graduate on each render; it decides whether the last work entry may be
     * deleted and whether the project red dot shows.
     */
    private boolean isGraduate = false;
    /**
     * Assigned inside renderResume's null check and left unchanged when the user data is missing,
     * in which case the activity finishes.
     */
    private GeekInfoBean geekInfo;
    /**
     * Reloads user info on every onResume and reports back through onLoginResult, because onCreate
     * registers this activity as its callback.
     */
    private final LoginDataLoader loginHelper = new LoginDataLoader();

    private LinearLayout noteLayout;
    private TextView noteText;

    private MTextView uploadTitleView;
    private ProjectExperienceView projectExperienceView;
    private WorkExperienceView workExperienceView;
    private EducateExperienceView educateExperienceView;
    private AvatarLayout avatarLayout;
    private MTextView advantageNameView;
    private MTextView qandaTipsView;
    private MTextView infoView;
    private MTextView waitCompleteView;
    private SimpleDraweeView avatarView;
    private View addProjectDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geek_resume_edit);
        initTitle();
        bindViews();
        // The callback is registered after bindViews so a load result always finds the views
        // already bound.
        loginHelper.setCallback(this);
    }

    private void initTitle() {
        setTitleWithButton("编辑微简历", true, R.mipmap.ic_action_pc, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right-hand title button reports an event, then opens the scan help screen
                // with the argument "0".
                EventTracker.reportWithParam("F3g_editresume_qr", null, null);
                YellowPageScanHelpActivity.start(GeekResumeEditActivity.this, "0");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached user is drawn first so the screen fills at once; the user-info reload then
        // redraws it through onLoginResult if it succeeds.
        renderResume();
        loadResumeCompleteness();
        loginHelper.loadUserInfo();
    }

    /**
     * Asks the server whether the resume counts as good and shows or hides the quality note. The
     * progress dialog is opened in onSuccess and closed in onComplete.
     */
    private void loadResumeCompleteness() {
        HttpExecutor.execute(new CheckResumeCompleteRequest(new BaseApiCallback<CheckResumeCompleteResponse>() {
            @Override
            public void onSuccess(HttpResponse2<CheckResumeCompleteResponse> httpResult) {
                showProgressDialog("加载中");
                CheckResumeCompleteResponse data = httpResult.resp;
                // A good resume hides the note; otherwise the server's quality text is shown with
                // the note layout.
                if (data.isGoodResume()) {
                    noteLayout.setVisibility(View.GONE);
                } else {
                    noteText.setText(data.getQualityText());
                    noteLayout.setVisibility(View.VISIBLE);
                }
            }

            // A failed check leaves the note layout in whatever state it was in before.
            @Override
            public void onFailed(ErrorReason errorReason) {
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        }));
    }

    /**
     * Looks up the section views once and sends clicks on the eight listed rows and buttons to
     * onClick.
     */
    private void bindViews() {
        uploadTitleView = (MTextView) findViewById(R.id.tv_upload_resume_title);
        workExperienceView = (WorkExperienceView) findViewById(R.id.ll_work);
        projectExperienceView = (ProjectExperienceView) findViewById(R.id.ll_project);
        educateExperienceView = (EducateExperienceView) findViewById(R.id.ll_educate);
        avatarLayout = (AvatarLayout) findViewById(R.id.al_sociality_avatar);
        qandaTipsView = (MTextView) findViewById(R.id.tv_qanda_tips);
        advantageNameView = (MTextView) findViewById(R.id.tv_advantage_name);
        infoView = (MTextView) findViewById(R.id.tv_info);
        waitCompleteView = (MTextView) findViewById(R.id.tv_wait_complete);
        addProjectDot = findViewById(R.id.dot_add_project);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        noteLayout = (LinearLayout) findViewById(R.id.ll_note);
        noteText = (TextView) findViewById(R.id.tv_note);
        findViewById(R.id.btn_preview).setOnClickListener(this);
        findViewById(R.id.rl_advantage).setOnClickListener(this);
        findViewById(R.id.rl_sociality).setOnClickListener(this);
        findViewById(R.id.rl_qanda).setOnClickListener(this);
        findViewById(R.id.rl_job_intent_manage).setOnClickListener(this);
        findViewById(R.id.rl_post_resume).setOnClickListener(this);
        findViewById(R.id.ll_avatar).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
    }

    /**
     * Reads everything from UserManager's cached login user, not from a network response, so the
     * screen shows whatever the last login load stored.
     */
    private void renderResume() {
        UserBean user = UserManager.getLoginUser();
        // With no user or no job-seeker info, shows a short toast and finishes the activity;
        // nothing below runs in that case.
        if (user == null || (geekInfo = user.geekInfo) == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return;
        }

        // An attachment-resume status of 1 switches the row title to the update wording; any other
        // value uses the upload wording.
        if (geekInfo.annexResumeStatus == 1) {
            uploadTitleView.setText(R.string.update_resume_title);
        } else {
            uploadTitleView.setText(R.string.upload_resume_title);
        }

        isGraduate = geekInfo.graduate == 1;
        workExperienceView.setData(geekInfo.workList);
        // Callbacks are attached again on each render, so they stay current after a redraw; the
        // same add callback serves all three sections and tells them apart by view id.
        workExperienceView.setOnItemViewCallBack(workItemCallback);
        workExperienceView.setOnAddViewCallBack(addItemCallback);
        workExperienceView.refreshViews();
        educateExperienceView.setData(geekInfo.eduList);
        educateExperienceView.setOnItemViewCallBack(eduItemCallback);
        educateExperienceView.setOnAddViewCallBack(addItemCallback);
        educateExperienceView.refreshViews();
        projectExperienceView.setData(geekInfo.projectList);
        projectExperienceView.setOnItemViewCallBack(projectItemCallback);
        projectExperienceView.setOnAddViewCallBack(addItemCallback);
        projectExperienceView.refreshViews();
        // The project list is kept here for the red-dot check further down.
        List<ProjectBean> projectList = geekInfo.projectList;
        // A filled advantage title adds a left "has input" icon with 3dp padding; an empty one
        // shows only the right arrow.
        if (!LText.empty(geekInfo.advantageTitle)) {
            advantageNameView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_has_input, 0, R.mipmap.ic_arrow_default, 0);
            advantageNameView.setCompoundDrawablePadding(Scale.dip2px(this, 3.0F));
        } else {
            advantageNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_default, 0);
        }
        long num = geekInfo.answerCount;
        // With one or more answers the row shows the count, for example 5 becomes the count
        // followed by the answers label. Zero or fewer shows the "not filled" text with a red dot
        // on the left.
        if (num > 0) {
            qandaTipsView.setText(String.format(Locale.getDefault(), "%d个问答", num));
            qandaTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_default, 0);
        } else {
            qandaTipsView.setText("未填写");
            qandaTipsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_red_dot, 0, R.mipmap.ic_arrow_default, 0);
        }
        // The social avatars are set only when the list has entries, so an empty list leaves the
        // layout as it was.
        if (LList.getCount(geekInfo.socialURLs) > 0) {
            avatarLayout.setSocials(geekInfo.socialURLs);
        }

        // Joins the name and the gender label, each followed by a separator character. Gender 0, 1
        // and 2 map to three labels, and any other value adds nothing.
        StringBuilder sb = new StringBuilder();
        if (!LText.empty(user.name)) {
            sb.append(user.name).append("\u4e28");
        }
        if (user.gender == 0) {
            sb.append("女\u4e28");
        } else if (1 == user.gender) {
            sb.append("男\u4e28");
        } else if (2 == user.gender) {
            sb.append("保密\u4e28");
        }
        // Drops the trailing separator. For example, name A with gender 1 yields A, separator, the
        // gender-1 label, and no trailing separator; an empty builder is left as is.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        infoView.setText(sb.toString());
        // The default head image index is passed with the avatar URL so ViewUtils can choose the
        // image to show.
        ViewUtils.loadAvatar(avatarView, geekInfo.headDefaultImageIndex, user.avatar);

        // 毕业生且没有项目经历，项目经历模块加注小红点
        if (isGraduate && (projectList == null || projectList.size() <= 0)) {
            addProjectDot.setVisibility(View.VISIBLE);
        } else {
            addProjectDot.setVisibility(View.GONE);
        }
        // The "waiting to complete" hint shows only while the birthday is empty.
        this.waitCompleteView.setVisibility(LText.empty(geekInfo.birthday) ? View.VISIBLE : View.GONE);
    }

    /**
     * Field initializers run before onCreate, so this and the other callbacks exist when
     * renderResume attaches them.
     */
    private ResumeLayoutView.AddViewCallBack addItemCallback = new ResumeLayoutView.AddViewCallBack() {
        @Override
        public void onAddClick(int viewId) {
            // Each section's add button logs its own event. Work goes through
            // WorkExpEditActivity.startAdd, while education and project start their edit activity
            // with no extras.
            switch (viewId) {
                case R.id.ll_educate: {
                    EventTracker.reportWithParam("F3g_add_edu_exp", null, null);
                    ActivityNavigator.startActivity(GeekResumeEditActivity.this, new Intent(GeekResumeEditActivity.this, EduExpEditActivity.class));
                    break;
                }
                case R.id.ll_work: {
                    EventTracker.reportWithParam("F3g_add_work_exp", null, null);
                    WorkExpEditActivity.startAdd(GeekResumeEditActivity.this);
                    break;
                }
                case R.id.ll_project: {
                    EventTracker.reportWithParam("F3g_add_project_exp", null, null);
                    ActivityNavigator.startActivity(GeekResumeEditActivity.this, new Intent(GeekResumeEditActivity.this, ProjectExpEditActivity.class));
                    break;
                }
            }
        }
    };

    private ResumeLayoutView.ItemViewCallBack<WorkBean> workItemCallback = new ResumeLayoutView.ItemViewCallBack<WorkBean>() {
        @Override
        public void onItemClick(WorkBean workBean) {
            // Deletion is allowed for graduates, or whenever the work list does not hold exactly
            // one entry. For example, a non-graduate with a single job gets enableDel false.
            boolean enableDel = isGraduate || geekInfo.workList.size() != 1;
            WorkExpEditActivity.startEdit(GeekResumeEditActivity.this, workBean, enableDel, 0);
        }
    };

    private ResumeLayoutView.ItemViewCallBack<EduBean> eduItemCallback = new ResumeLayoutView.ItemViewCallBack<EduBean>() {
        @Override
        public void onItemClick(EduBean eduBean) {
            Intent intent = new Intent(GeekResumeEditActivity.this, EduExpEditActivity.class);
            intent.putExtra(AppConstants.dataEntity, eduBean);
            //最后一条不能删除
            if (geekInfo.eduList.size() == 1) {
                intent.putExtra(AppConstants.dataBoolean, false);
            } else {
                intent.putExtra(AppConstants.dataBoolean, true);
            }
            ActivityNavigator.startActivity(GeekResumeEditActivity.this, intent);
        }
    };

    /**
     * Project items pass only the bean, with no delete flag, unlike the education and work
     * callbacks.
     */
    private ResumeLayoutView.ItemViewCallBack<ProjectBean> projectItemCallback = new ResumeLayoutView.ItemViewCallBack<ProjectBean>() {
        @Override
        public void onItemClick(ProjectBean projectBean) {
            Intent intent = new Intent(GeekResumeEditActivity.this, ProjectExpEditActivity.class);
            intent.putExtra(AppConstants.dataEntity, projectBean);
            ActivityNavigator.startActivity(GeekResumeEditActivity.this, intent);
        }
    };

    /**
     * Left empty; this screen does nothing extra when the loader reports it has finished.
     */
    @Override
    public void onFinish() {

    }

    /**
     * Only a successful reload redraws; on failure the error text is ignored and the earlier
     * rendering stays.
     */
    @Override
    public void onLoginResult(boolean success, String errorReason) {
        if (success) {
            renderResume();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case opens one section's editor or a scheme URL. rl_qanda and rl_advantage read
        // geekInfo, so they depend on a prior render.
        switch (v.getId()) {

            case R.id.ll_avatar: {
                EventTracker.reportWithParam("F3g_edit_info", null, null);
                ActivityNavigator.startActivity(this, new Intent(this, GeekInfoEditActivity.class));
                break;
            }
            case R.id.rl_sociality: {
                ActivityNavigator.startActivity(this, new Intent(this, SocialHomeActivity.class));
                break;
            }
            case R.id.rl_qanda: {
                // The question-and-answer link comes from the server-provided geekInfo, and
                // SchemeRouter decides where to go from it.
                SchemeRouter schemeRouter = new SchemeRouter(this, geekInfo.questAnswerUrl);
                schemeRouter.dispatch();
                break;
            }
            case R.id.tv_help: {
                SchemeRouter schemeRouter = new SchemeRouter(this, ApiUrls.badQualityResumeQaUrl);
                schemeRouter.dispatch();
                break;
            }
            case R.id.rl_job_intent_manage: {
                Intent intent = new Intent(this, GeekJobIntentManageActivity.class);
                // Passes 0 under the intent-manage origin key so the target screen knows how it
                // was opened.
                intent.putExtra("com.mitera.bradelia.JOB_INTENT_MANAGE_ORIGINAL", 0);
                ActivityNavigator.startActivity(this, intent);
                break;
            }
            case R.id.rl_post_resume: {
                EventTracker.reportWithParam("F3g_info_resume_upload", null, null);
                AttachmentResumeActivity.start(this);
                break;
            }
            case R.id.rl_advantage: {
                Intent intent = new Intent(this, AdvantageEditActivity.class);
                intent.putExtra(AppConstants.dataString, geekInfo.advantageTitle);
                // The current advantage title is passed in so the editor starts with it; 3 selects
                // the transition animation.
                ActivityNavigator.startActivityWithAnim(this, intent, 3);
                break;
            }
            case R.id.btn_preview: {
                // The preview button only calls MyResumeActivity.registerHomeKeyReceiver with this
                // activity.
                MyResumeActivity.registerHomeKeyReceiver(this);
                break;
            }
        }
    }
}

/*
 * Backs a job detail screen. The screen first hands in the request params, the user and the loaded
 * job detail through the setters. Delete, extend, close and open go to PositionCommonActionHelper,
 * and its ShareListener callbacks refresh the list and then change the shared jobDetail in place
 * (status and share text). share and the open-job callback build a SharePanel, using ShareBuilder
 * or ShareHelper as SwitchManager.isNewShareEnabled decides. onActivityResult handles returning
 * screens: it shows a pay title, swaps the job for the matching entry in the login user's job
 * list, or finishes with the job id as the result.
 */
package com.mitera.bradelia.module.position.jobdetail;

import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.PositionCommonActionHelper;
import com.mitera.bradelia.common.ShareBeanRequester;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.share.ShareAction;
import com.mitera.bradelia.common.share.ShareBuilder;
import com.mitera.bradelia.common.share.ShareHelper;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.commend.interfaces.ShareListener;
import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.pay.entity.PayResult;
import com.mitera.bradelia.module.share.SharePanel;
import com.mitera.bradelia.module.share.linteners.ShareType;
import com.zalsara.lbase.util.LList;

import java.io.File;
import java.io.Serializable;

public class PositionDetailPresenter {
    private BaseActivity activity;
    /**
     * The view that gets refreshList, showJobDetail, setTitleAndSubtitle and
     * dismissProgressDialog; it is also passed to the helper, so both report to the same view.
     */
    private JobListView callback;

    private ParamBean paramBean;
    private UserBean user;
    private JobDetailBean jobDetail;

    private PositionCommonActionHelper actionHelper;

    public PositionDetailPresenter(BaseActivity activity, JobListView callback) {
        this.activity = activity;
        this.callback = callback;
        this.actionHelper = new PositionCommonActionHelper(activity, callback);
    }

    public void setParamBean(ParamBean paramBean) {
        this.paramBean = paramBean;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setJobDetail(JobDetailBean jobDetail) {
        this.jobDetail = jobDetail;
    }

    /**
     * Gives 0 when no detail or job is loaded, and deleteJob passes that 0 on unchanged.
     */
    public long getJobId() {
        if (jobDetail != null && jobDetail.job != null) {
            return jobDetail.job.id;
        } else {
            return 0;
        }
    }

    public UserBean getUser() {
        return user;
    }

    public JobDetailBean getJobDetail() {
        return jobDetail;
    }

    /**
     * Uses the id of the loaded detail, while extendJob, closeJob and openJob use the id the
     * caller passes.
     */
    public void deleteJob() {
        actionHelper.deleteJob(getJobId());
    }

    public void extendJob(long jobId) {
        actionHelper.extendJob(jobId);
    }

    /**
     * jobStatus goes to the helper unchanged; the listener below only updates local state after
     * the helper calls back.
     */
    public void closeJob(long jobId, int jobStatus) {
        actionHelper.closeJob(jobId, jobStatus, new ShareListener() {
            @Override
            public void onShare(ShareTextBean bean, boolean hasUpgrade, JobBean upgrade, String jobGrabMessage, String titleMessage) {
                // The list is refreshed before the local detail changes. The share text is
                // replaced only when the response has one, otherwise the earlier text stays.
                // Status is set to 1 here and to 0 in openJob.
                callback.refreshList();
                if (jobDetail != null) {
                    if (bean != null) {
                        jobDetail.jobShareText = bean;
                    }
                    if (jobDetail.job != null) {
                        jobDetail.job.status = 1;
                    }
                }
            }
        });
    }

    public void openJob(long jobId, int jobStatus) {
        actionHelper.openJob(jobId, jobStatus, new ShareListener() {
            @Override
            public void onShare(ShareTextBean bean, boolean hasUpgrade, JobBean upgrade, String jobGrabMessage, String titleMessage) {
                callback.refreshList();
                if (jobDetail != null) {
                    if (jobDetail.job != null) {
                        jobDetail.job.status = 0;
                    }
                    if (bean != null) {
                        jobDetail.jobShareText = bean;
                    }
                    // A share dialog opens only when a wap URL exists, hasUpgrade is true and the
                    // response has share text. If any of these is missing, opening the job only
                    // updates local state.
                    if (!TextUtils.isEmpty(jobDetail.wapShareUrl) && hasUpgrade) {
                        String shareUrl = jobDetail.wapShareUrl;
                        // The name comes from the current time, for example img_1700000000000.jpg
                        // in the app cache dir. Only the ShareHelper branch passes this file on.
                        File file = new File(App.get().getAppCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
                        if (bean != null) {
                            if (SwitchManager.isNewShareEnabled()) {
                                // The extra and markShared each read getJobId when they run, so
                                // both use whatever job jobDetail holds at that moment.
                                ShareBuilder shareBean = ShareBuilder.with(activity)
                                        .setExtra(ShareBuilder.buildExtra(String.valueOf(getJobId()), "", "", "1", ""))
                                        .setTitle(bean.wxTitle)
                                        .setDesc(bean.wxDesc)
                                        .setSmsTitle(bean.smsTitle)
                                        .setUrl(shareUrl)
                                        .setListener(new ShareAction.ShareListener() {
                                            @Override
                                            public void onStart(ShareType shareType) {

                                            }

                                            @Override
                                            public void onComplete(ShareType shareType, boolean isSuccessful, String message) {
                                                if (isSuccessful) {
                                                    // Only a successful share marks the job; a failed or
                                                    // cancelled share records nothing.
                                                    ShareBuilder.markShared(String.valueOf(getJobId()));
                                                }
                                            }
                                        })
                                        .build();
                                SharePanel dialog = new SharePanel(activity, shareBean);
                                dialog.show();
                            } else {
                                ShareHelper.Builder builder = ShareHelper.Builder.of(activity);
                                builder.setWxContent(bean.wxTitle, bean.wxDesc);
                                builder.setSmsTitle(bean.smsTitle);
                                builder.setUrl(shareUrl);
                                // The avatar comes from the login user in UserManager, not from
                                // the user field. With no login user, no image is set.
                                UserBean user = UserManager.getLoginUser();
                                if (user != null) {
                                    BossInfoBean bossInfo = user.bossInfo;
                                    // Falls back to index 0 when the user has no bossInfo.
                                    builder.setImage(user.largeAvatar, bossInfo != null ? bossInfo.headDefaultImageIndex : 0);
                                }
                                builder.setImageFile(file);
                                ShareHelper helper = builder.build();
                                SharePanel dialog = new SharePanel(activity, helper);
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });
    }

    public void share() {
        // Returns without any feedback unless setParamBean, setUser and setJobDetail were all
        // called with non-null values and the detail has share text.
        if (jobDetail == null || user == null || paramBean == null
                || jobDetail.jobShareText == null) return;
        final ShareTextBean bean = jobDetail.jobShareText;
        // The statistics ids come from paramBean, but the share extra uses getJobId from the
        // loaded detail, so the two can differ.
        final long userId = paramBean.userId;
        final long jobId = paramBean.jobId;
        // Start statistics are sent only when both passed-in ids are positive. Matching userId
        // with the current user picks "self_jd", and only the other case adds p3.
        if (userId > 0 && jobId > 0) {// 传参数过来的userId和jobId
            if (userId == UserManager.getUserId()) {
                Analytics.obtain().action("shgo").param("p2", "self_jd").param("p4", String.valueOf(jobId)).send();
            } else {
                Analytics.obtain().action("shgo").param("p2", "tosee_jd").param("p3", String.valueOf(userId)).param("p4", String.valueOf(jobId)).send();
            }
        }
        if (SwitchManager.isNewShareEnabled()) {
            // Unlike the ShareHelper branch, this path sends no completion statistics and does not
            // dismiss the progress dialog.
            ShareBuilder shareBean = ShareBuilder.with(activity)
                    .setExtra(ShareBuilder.buildExtra(String.valueOf(getJobId()), "", "", "1", ""))
                    .setTitle(bean.wxTitle)
                    .setDesc(bean.wxDesc)
                    .setSmsTitle(bean.smsTitle)
                    .setUrl(jobDetail.wapShareUrl)
                    .setListener(new ShareAction.ShareListener() {
                        @Override
                        public void onStart(ShareType shareType) {

                        }

                        @Override
                        public void onComplete(ShareType shareType, boolean isSuccessful, String message) {
                            if (isSuccessful) {
                                ShareBuilder.markShared(String.valueOf(getJobId()));
                            }
                        }
                    })
                    .build();
            // Shown in a SharePanel, as in openJob.
            SharePanel panel = new SharePanel(activity, shareBean);
            panel.show();
        } else {
            ShareHelper.Builder builder = ShareHelper.Builder
                    .of(activity);
            builder.setWxContent(bean.wxTitle, bean.wxDesc);
            builder.setSmsTitle(bean.smsTitle);
            builder.setUrl(jobDetail.wapShareUrl);
            // Source id 1 is set only here. The ShareHelper in openJob does not set it.
            builder.setSourceId(1);
            // Uses the user field set on the presenter, which the guard above has checked for
            // null, not the login user as openJob does.
            BossInfoBean bossInfo = user.bossInfo;
            builder.setImage(user.largeAvatar, bossInfo != null ? bossInfo.headDefaultImageIndex : 0);
            builder.setListener(new ShareAction.ShareListener() {

                @Override
                public void onStart(ShareType shareType) {

                }

                @Override
                public void onComplete(ShareType shareType, boolean isSuccessful, String message) {
                    // Runs on every completion, success or not, so the dialog closes even when the
                    // share fails.
                    callback.dismissProgressDialog();
                    // Mirrors the start statistics. jobId and userId are captured final, so the
                    // values from the time of the call are used even if paramBean changes later.
                    if (isSuccessful && jobId > 0 && userId > 0) {
                        // 分享成功统计
                        if (userId == UserManager.getUserId()) {
                            // The numeric shareType.get() value is sent as p, so each share
                            // channel is counted apart.
                            Analytics.obtain().action("shok").param("p", String.valueOf(shareType.get())).param("p2", "self_jd").param("p4", String.valueOf(jobId)).send();
                        } else {
                            Analytics.obtain().action("shok").param("p", String.valueOf(shareType.get())).param("p2", "tosee_jd").param("p3", String.valueOf(userId)).param("p4", String.valueOf(jobId)).send();
                        }

                        // After a successful share by a boss account, the share bean is requested
                        // again for the paramBean jobId.
                        if (UserManager.isBoss()) {
                            new ShareBeanRequester(activity).requestShareBean(jobId);
                        }
                    }
                }
            });
            ShareHelper helper = builder.build();
            SharePanel panel = new SharePanel(activity, helper);
            panel.show();
        }
    }

    /**
     * Does nothing unless data is non-null and the result is OK, so cancelled screens and results
     * without data are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == BaseActivity.RESULT_OK) {
                switch (requestCode) {
                    case 10001:
                        Serializable result = data.getSerializableExtra(AppConstants.dataEntity);
                        // A PayResult extra updates the title. Without one, a true dataBoolean
                        // closes the screen without setting a result, unlike finishWithResult.
                        if (result instanceof PayResult) {
                            PayResult payResult = (PayResult) result;
                            callback.setTitleAndSubtitle(payResult.title, payResult.desc);
                        } else {
                            if (data.getBooleanExtra(AppConstants.dataBoolean, false)) {
                                ActivityNavigator.finishActivity(activity);
                            }
                        }
                        break;
                    case 700:
                        // true finishes with a result. false tries to replace the job with the
                        // login user's copy of it.
                        if (data.getBooleanExtra(AppConstants.dataBoolean, false)) {
                            finishWithResult();
                        } else {
                            if (jobDetail != null && jobDetail.job != null) {
                                // A missing extra gives 0, which matches only a list entry whose
                                // id is 0.
                                long jobId = data.getLongExtra(AppConstants.dataJobId, 0);
                                JobBean matchedJob = null;
                                UserBean user = UserManager.getLoginUser();
                                if (user != null && user.bossInfo != null && !LList.isEmpty(user.bossInfo.jobList)) {
                                    for (JobBean item : user.bossInfo.jobList) {
                                        if (item != null && item.id == jobId) {
                                            matchedJob = item;
                                            break;
                                        }
                                    }
                                }
                                if (matchedJob != null) {
                                    //更新时间
                                    matchedJob.expireDesc = jobDetail.job.expireDesc;
                                    matchedJob.remainDays = jobDetail.job.remainDays;

                                    // jobDetail.job is now the same object as the list entry, so
                                    // later status changes in closeJob and openJob also change
                                    // that entry.
                                    jobDetail.job = matchedJob;
                                    callback.showJobDetail();//更新界面
                                }
                            }
                        }
                        break;

                    case 2:
                        // With data present and RESULT_OK, request code 2 always finishes with a
                        // result.
                        finishWithResult();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public void finishWithResult() {
        // Reuses the intent that started the activity as the result and adds the paramBean job id.
        // Without paramBean the intent goes back unchanged.
        Intent intent = activity.getIntent();
        if (paramBean != null) {
            intent.putExtra(AppConstants.dataJobId, paramBean.jobId);
        }
        activity.setResult(BaseActivity.RESULT_OK, intent);
        ActivityNavigator.finishActivity(activity);
    }
}

/*
 * Runs a boss account's job actions against the server: submitting a new or edited job, closing,
 * reopening, extending and deleting a posting. Each action shows the ProgressView, posts through
 * one shared Request, and unpacks the reply in parseResponse into integer-keyed ApiResult slots.
 * parseResponse also updates the cached login user's job list and saves it. onComplete then
 * dismisses the progress view and checks a blocking page first, then a blocking dialog, before the
 * normal follow-up. A successful submit is stored in the apiResult field, which refreshAfterSave,
 * shareJob and onActivityResult read later. Callers must set the job, and usually brandId,
 * customPositionId, editMode and extra params, before submitJob, because buildParams dereferences
 * job.
 */
package com.mitera.bradelia.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.BlockDialog;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.common.interaction.EventTracker;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.ContactSyncer;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.refresh.RefreshChatUserTask;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.commend.interfaces.ShareListener;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.boss.BossPublishedPositionActivity;
import com.mitera.bradelia.module.my.activity.boss.hotjobs.HotJobIdsUpdater;
import com.mitera.bradelia.module.my.activity.boss.share.CreateJobShareActivity;
import com.mitera.bradelia.module.my.activity.boss.share.EditJobShareActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.my.entity.SharePosition;
import com.mitera.bradelia.module.pay.entity.PayResult;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.JobDeleteRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerBgData;
import net.bradelia.api.bean.ServerBlockDialog;
import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerVipJobCreateBean;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布职位、更新职位公共助手类
 */
public class PositionCommonActionHelper {
    /**
     * Created on first use by getRequest and then reused for every post this helper makes.
     */
    private Request request;
    private Activity activity;
    /**
     * Shown at the start of each network action. It is dismissed in that action's onFailed or
     * onComplete.
     */
    private ProgressView progressView;
    /*职位信息Item*/
    private JobBean job;
    /*拟写职位描述*/
    private String positionDesc;
    private long customPositionId;
    /*公司名称id*/
    private long brandId;
    private List<LevelBean> levels;
    /*更新还是保存*/
    private boolean editMode;
    /**
     * Only matters in create mode: when true, a successful submit skips the block checks and the
     * share screen and simply finishes the activity.
     */
    private boolean pendingNavigate = false;
    /**
     * Holds the result of the last successful submit. It stays null until then, and shareJob
     * returns early while it is null.
     */
    private ApiResult apiResult;
    /**
     * Copied into the request before the job fields, so the job fields are always put after any
     * extra entry with the same key.
     */
    public Map<String, String> extraParams;

    public PositionCommonActionHelper(Activity activity, ProgressView progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    /**
     * Builds the Request lazily so that a helper which never posts does not create one.
     */
    private Request getRequest() {
        if (request == null) {
            request = new Request();
        }
        return request;
    }

    public void setJob(JobBean job) {
        this.job = job;
    }

    public void setCustomPositionId(long customPositionId) {
        this.customPositionId = customPositionId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Create and edit both post to the same update URL. Only editMode decides how the reply is
     * merged into the cached user in the callback.
     */
    public void submitJob() {
        progressView.showProgressDialog(activity.getString(R.string.loading));
        String url = getUpdateUrl();
        Params params = buildParams();
        getRequest().post(url, Request.wrapParams(url, params), createSubmitCallback());
    }

    /**
     * Sends the same request as submitJob, with params rebuilt from the job's current field
     * values.
     */
    public void submitJobAgain() {
        progressView.showProgressDialog(activity.getString(R.string.loading));
        String url = getUpdateUrl();
        Params params = buildParams();
        getRequest().post(url, Request.wrapParams(url, params), createSubmitCallback());
    }

    public void setPendingNavigate(boolean pendingNavigate) {
        this.pendingNavigate = pendingNavigate;
    }

    /**
     * The callback's parseResponse fills these slots: 8 share page URL, 9 share text bean, 10
     * remind text, 13 to 16 quick-top text, link, image and highlight, 17 and 18 share flags, 19
     * dialog, 20 tip type, 21 page, 22 VIP bean, 23 hot, 24 project flag, 25 background data, 26
     * image URL and 27 mini path. onComplete and shareJob read back these keys, so they must stay
     * in step.
     */
    private RequestCallback3 createSubmitCallback() {
        return new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                // A null reply yields a null result, and the cached user is left untouched.
                if (response == null) {
                    return null;
                }
                ApiResult apiResult = Request.parseApiResult(response);
                // Fields are extracted and the cache is changed only when the parsed result is not
                // an error. Otherwise the bare result is returned.
                if (apiResult.isNotError()) {
                    long jobId = response.optLong("jobId");
                    boolean hotPosition = response.optBoolean("hot");
                    String scannerWapUrl = response.optString("wapShareUrl");
                    ShareTextBean shareTextBean = null;
                    String toastText = response.optString("remindText");
                    ShareTextBean jobDetailTextBean = null;
                    JSONObject jobJson = response.optJSONObject("result");
                    ServerBlockDialog dialog = null;
                    ServerBlockPage page = null;
                    boolean showJD = false;
                    boolean sendZd = false;
                    int beanTipType = 0;
                    String imgUrl = "";
                    String miniPath = "";
                    // When the reply has no result object, both share beans stay null, the flags
                    // stay false and imgUrl and miniPath stay empty. This happens even though
                    // those last two are read from the top-level reply.
                    if (jobJson != null) {
                        String shareText = jobJson.optString("jobDetailShareText");
                        if (!LText.empty(shareText)) {
                            // The share text arrives as a JSON string nested inside the JSON. If
                            // it is not valid JSON, the JSONException leaves parseResponse.
                            JSONObject shareJson = new JSONObject(shareText);
                            jobDetailTextBean = new ShareTextBean();
                            jobDetailTextBean.parseJson(shareJson);
                        }

                        String userShareText = jobJson.optString("userDetailShareText");
                        if (!LText.empty(userShareText)) {
                            JSONObject shareJson = new JSONObject(userShareText);
                            shareTextBean = new ShareTextBean();
                            shareTextBean.parseJson(shareJson);
                        }

                        showJD = jobJson.optBoolean("needShareWeiJD");
                        sendZd = jobJson.optBoolean("beanTip");
                        beanTipType = jobJson.optInt("beanTipType");
                        imgUrl = response.optString("shareImgUrl");
                        miniPath = response.optString("miniPath");
                    }

                    // Unlike the two beans above, this one is read from the top-level jobShareText
                    // key. It is the bean that goes into slot 9 for sharing.
                    ShareTextBean textBean = null;
                    String jobDetailShareText = response.optString("jobShareText");
                    if (!LText.empty(jobDetailShareText)) {
                        JSONObject jobShareJson = new JSONObject(jobDetailShareText);
                        textBean = new ShareTextBean();
                        textBean.parseJson(jobShareJson);
                    }

                    // A dialog or page in the reply is what later suppresses the local status
                    // update and, in onComplete, replaces the share flow.
                    dialog = ServerBlockDialog.parseJson(response.optJSONObject("dialog"));
                    page = ServerBlockPage.parseJson(response.optJSONObject("page"));
                    String quickTopText = response.optString("quickTopText");
                    String quickTopImgUrl = response.optString("quickTopImgUrl");
                    String quickTopUrl = response.optString("quickTopUrl");
                    String quickTopHighlightText = response.optString("highWord");
                    ServerVipJobCreateBean vipCreateJob = ServerVipJobCreateBean.parseJson(response.optJSONObject("jobPubSuccessModule2"));
                    ServerBgData bgData = ServerBgData.parseJson(response.optJSONObject("bgData"));

                    apiResult.add(22, vipCreateJob);
                    apiResult.add(25, bgData);
                    apiResult.add(8, scannerWapUrl);
                    apiResult.add(26, imgUrl);
                    apiResult.add(27, miniPath);
                    apiResult.add(8, scannerWapUrl);
                    apiResult.add(9, textBean);
                    apiResult.add(10, toastText);
                    apiResult.add(13, quickTopText);
                    apiResult.add(15, quickTopImgUrl);
                    apiResult.add(14, quickTopUrl);
                    apiResult.add(16, quickTopHighlightText);
                    apiResult.add(17, showJD);
                    apiResult.add(18, sendZd);
                    apiResult.add(19, dialog);
                    apiResult.add(21, page);
                    apiResult.add(20, beanTipType);
                    apiResult.add(23, hotPosition);
                    // Only the value 1 marks a project position. For example, an isRare of 0 or 2
                    // gives false.
                    int isRare = response.optInt("isRare");
                    boolean isProjectPosition = isRare == 1;
                    apiResult.add(24, isProjectPosition);
                    UserBean userBean = UserManager.getLoginUser();
                    // Without a logged-in user or boss info, the result is still returned for
                    // onComplete, but no cached job list is updated.
                    if (userBean == null) return apiResult;
                    if (userBean.bossInfo == null) return apiResult;
                    // In edit mode the cache is updated only when neither a dialog nor a page came
                    // back. A blocked edit leaves the cached list as it was.
                    if (editMode) {
                        if (dialog == null && page == null) {
                            applyJobStatus(response);

                            job.shareText = jobDetailTextBean;
                            userBean.bossInfo.shareText = shareTextBean;
                            // The edited job is moved to the front only if an entry with the
                            // returned id already exists. With no match, the list is not changed.
                            // For example, [A(5), B(9)] with jobId 9 becomes [job, A].
                            List<JobBean> jobs = userBean.bossInfo.jobList;

                            job.id = jobId;
                            job.refreshTimeLong = System.currentTimeMillis();
                            int len = jobs.size();
                            for (int i = 0; i < len; i++) {
                                JobBean jb = jobs.get(i);
                                if (jb != null && jb.id == jobId) {
                                    jobs.remove(i);
                                    jobs.add(0, job);
                                    break;
                                }
                            }

                            // Hot job ids are adjusted for this job before the user is saved, so
                            // the saved copy includes them.
                            new HotJobIdsUpdater(userBean).updateHotJobIds(job);

                            UserManager.saveLoginUser(userBean);
                        }
                    } else {
                        job.id = jobId;
                        job.refreshTimeLong = System.currentTimeMillis();
                        job.shareText = jobDetailTextBean;
                        job.isHotPosition = hotPosition;

                        userBean.bossInfo.shareText = shareTextBean;
                        List<JobBean> jobs = userBean.bossInfo.jobList;
                        int index = findJobIndex(jobId, jobs);
                        if (index == -1) jobs.add(job);
                        else {
                            jobs.remove(index);
                            jobs.add(0, job);
                        }

                        // Server status, audit status and the project flag are applied only for an
                        // unblocked job.
                        if (dialog == null && page == null) {
                            applyJobStatus(response);
                            new HotJobIdsUpdater(userBean).updateHotJobIds(job);
                        } else {
                            // A blocked new job gets status 1 locally, the same value closeJob
                            // writes.
                            job.status = 1;
                        }

                        UserManager.saveLoginUser(userBean);
                    }
                }
                return apiResult;
            }

            // optInt turns missing keys into 0, so an absent jobStatus or jobAuditStatus sets the
            // job's fields to 0 and isRare to false.
            private void applyJobStatus(JSONObject response) {
                int jobStatus = response.optInt("jobStatus");
                int isAuthorized = response.optInt("jobAuditStatus");

                int isRare = response.optInt("isRare");
                boolean isProjectPosition = isRare == 1;

                job.status = jobStatus;
                job.positionAuthenticationStatus = isAuthorized;
                job.isRare = isProjectPosition;
            }

            // Returns the first index whose non-null entry has the given id, or -1 when none
            // matches or the list is empty.
            private int findJobIndex(long jobId, List<JobBean> jobs) {
                int indexFlag = -1;
                int len = jobs.size();
                for (int i = 0; i < len; i++) {
                    JobBean jobBean = jobs.get(i);
                    if (jobBean != null && jobBean.id == jobId) {
                        indexFlag = i;
                        break;
                    }
                }
                return indexFlag;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                progressView.dismissProgressDialog();
            }

            @Override
            protected void onComplete(ApiResult response) {
                // Progress is dismissed before the success check so that it also closes for failed
                // results. The result is stored before branching, so a later onActivityResult can
                // still call refreshAfterSave after a block was handled.
                progressView.dismissProgressDialog();
                if (!Request.isSuccess(response)) return;

                apiResult = response;

                // Create mode with pendingNavigate bypasses the page and dialog checks entirely.
                if (!editMode && pendingNavigate) {
                    new LoginDataLoader().fetchSecurityUrl();
                    ActivityNavigator.finishActivity(activity);
                } else {
                    // The page is checked before the dialog, and both ask for the activity to
                    // finish. Only when neither is shown does the flow go on to upload, refresh
                    // and share.
                    ServerBlockPage page = response.get(21);
                    if (!handleBlockPage(page, job.id, true)) {
                        ServerBlockDialog dialog = response.get(19);
                        if (!handleBlockDialog(dialog, true)) refreshAfterSave();
                    }
                }
            }
        };
    }

    /**
     * Uploads the current job ids, refreshes the ContactSyncer singleton, and then opens the share
     * screen through shareJob.
     */
    public void refreshAfterSave() {
        (new JobPreferenceUploader()).uploadCurrentJobIds();
        ContactSyncer.getInstance().refresh();
        shareJob();
    }

    public void shareJob() {
        // Does nothing until a submit has succeeded and stored its result.
        if (apiResult == null) return;
        String quickTopText = apiResult.getString(13);
        String quickTopImageUrl = apiResult.getString(15);
        String quickToplinkUrl = apiResult.getString(14);
        String quickToplinkHightlight = apiResult.getString(16);
        String shareScannerWapUrl = apiResult.getString(8);
        ShareTextBean shareTextBean = apiResult.get(9);
        String toastText = apiResult.getString(10);
        // Slot 11 is never written by the submit callback. Only onActivityResult fills it, from a
        // PayResult title.
        String defaultPositionName = apiResult.getString(11);
        // A non-empty positionDesc field wins. Otherwise the server's remind text from slot 10, or
        // a PayResult description written there, is used.
        String positionDesc = TextUtils.isEmpty(this.positionDesc) ? toastText : this.positionDesc;
        boolean shareJd = apiResult.getBoolean(17);
        boolean sendZd = apiResult.getBoolean(18);
        int beanTipType = apiResult.getInt(20);
        ServerVipJobCreateBean servervList = apiResult.get(22);
        ServerBgData bgData = apiResult.get(25);
        apiResult.getBoolean(23);
        apiResult.getBoolean(24);

        SharePosition sharePosition = new SharePosition();
        sharePosition.setJobId(job.id);
        sharePosition.setPositionDesc(positionDesc);
        sharePosition.setPositionTitle(defaultPositionName);
        sharePosition.setQuickTopHighlightText(quickToplinkHightlight);
        sharePosition.setQuickTopImageUrl(quickTopImageUrl);
        sharePosition.setQuickTopLinkUrl(quickToplinkUrl);
        sharePosition.setQuickTopText(quickTopText);
        sharePosition.setSendZd(sendZd);
        sharePosition.setShareBean(shareTextBean);
        sharePosition.setShareWapUrl(shareScannerWapUrl);
        sharePosition.shareImgUrl = apiResult.getString(26);
        sharePosition.miniPath = apiResult.getString(27);
        sharePosition.setShowJD(shareJd);
        sharePosition.setBeanTipType(beanTipType);
        sharePosition.setVipJob(servervList);
        sharePosition.setBgData(bgData);
        // editMode picks the share screen: the edit flavour for updates, the create flavour for
        // new jobs.
        if (editMode) {
            EditJobShareActivity.start(activity, sharePosition);
        } else {
            CreateJobShareActivity.start(activity, sharePosition);
        }
    }

    /**
     * requestCode and resultCode are not examined. Only the returned intent's extras decide what
     * happens, and a null intent is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        Serializable serializableExtra = data.getSerializableExtra(AppConstants.dataEntity);
        // After a payment result, its title and description replace slots 11 and 10, and then the
        // refresh and share flow runs. If no submit result exists yet, shareJob returns early
        // inside refreshAfterSave.
        if (serializableExtra instanceof PayResult) {
            PayResult payResult = (PayResult) serializableExtra;
            String serverTitle = payResult.title;
            String serverDesc = payResult.desc;
            if (apiResult != null) {
                apiResult.add(10, serverDesc);
                apiResult.add(11, serverTitle);
            }
            refreshAfterSave();
        } else {
            // Any other result finishes this activity only when the boolean extra is true, as
            // deleteJob sets on its own intent.
            if (data.getBooleanExtra(AppConstants.dataBoolean, false)) {
                ActivityNavigator.finishActivity(activity);
            }
        }
    }


    private String getUpdateUrl() {
        return ApiUrls.jobUpdateUrl;
    }

    /**
     * 职位核心参数
     */
    private Params buildParams() {
        // Numbers are sent as decimal strings through concatenation with an empty string. For
        // example, a lowSalary of 8 becomes "8".
        Params params = new Params();
        /*外部参数*/
        if (extraParams != null && !extraParams.isEmpty()) {
            Set<String> keys = extraParams.keySet();
            for (String key : keys) {
                String value = extraParams.get(key);
                params.put(key, value);
            }
        }
        /*数据Bean*/
        if (job.id > 0) params.put("jobId", job.id + "");
        params.put("brandId", brandId + "");
        params.put("position", job.positionClassIndex + "");
        params.put("positionName", job.positionName);
        params.put("skillRequire", job.skillRequire);
        params.put("lowSalary", job.lowSalary + "");
        params.put("highSalary", job.highSalary + "");
        params.put("location", job.locationIndex + "");
        params.put("postDescription", job.responsibility);
        params.put("experience", job.experienceIndex + "");
        params.put("degree", job.degreeIndex + "");
        params.put("customPositionId", customPositionId + "");
        params.put("address", job.workAddress);
        params.put("latitude", job.latitude + "");
        params.put("longitude", job.longitude + "");
        params.put("province", job.province);
        params.put("area", job.area);
        params.put("city", job.city);
        params.put("poiTitle", job.poiTitle);
        params.put("jobRoomInfo", job.houseNumber);
        params.put("jobLocationInfo", job.officeStreet);
        params.put("jobAreaCode", job.areaCode+"");

        // The job's current local status is sent as jobStatus along with the other fields.
        params.put("jobStatus", job.status+"");
        params.put("jobType", job.jobType+"");
        appendEntryParams(params);
        return params;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Reads the static entrySource of BossPublishedPositionActivity. Values other than 0 or 1 add
     * no actionEntry at all.
     */
    private void appendEntryParams(Params params) {
        if (params == null) return;
        if (BossPublishedPositionActivity.entrySource == 1) {
            params.put("actionEntry", "1");
        } else if (BossPublishedPositionActivity.entrySource == 0) {
            params.put("actionEntry", "0");
        }
    }

    /**
     * A null listener makes this return before any request. A non-positive id gets a message and
     * no request. The jobStatus argument is only sent to the server, while locally the matching
     * job is always set to status 1.
     */
    public void closeJob(final long jobId, final int jobStatus, final ShareListener listener) {
        if (null == listener) return;
        if (jobId <= 0) {
            T.ss("数据异常");
            return;
        }
        progressView.showProgressDialog("请稍候");
        String url = ApiUrls.jobStatusUpdateUrl;
        Params params = new Params();
        params.put("jobId", String.valueOf(jobId));
        params.put("jobStatus", String.valueOf(jobStatus));
        getRequest().post(url, Request.wrapParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                if (response == null) {
                    return null;
                }
                ApiResult apiResult = Request.parseApiResult(response);
                if (apiResult.isNotError()) {
                    // jobDetailShare holds the result's userDetailShareText and goes to
                    // bossInfo.shareText. userDetailShare holds jobDetailShareText and goes to the
                    // job and to slot 0.
                    ShareTextBean jobDetailShare = parseUserShareText(response);
                    ShareTextBean userDetailShare = parseJobShareText(response);
                    apiResult.add(0, userDetailShare);
                    UserBean userBean = UserManager.getLoginUser();
                    // Without a login user or boss info, this returns null instead of the parsed
                    // result, and the share text is dropped.
                    if (userBean == null) {
                        return null;
                    }
                    BossInfoBean bossInfoBean = userBean.bossInfo;
                    if (bossInfoBean == null) {
                        return null;
                    }
                    List<JobBean> jobs = bossInfoBean.jobList;
                    JobBean jobBean = null;
                    if (!LList.isEmpty(jobs)) {
                        int len = jobs.size();
                        for (int i = 0; i < len; i++) {
                            JobBean job = jobs.get(i);
                            // Entries with ids of 0 or below are skipped. The first match is
                            // changed in place and also returned in slot 1, which stays null when
                            // nothing matches.
                            if (job != null && job.id > 0) {
                                if (job.id == jobId) {
                                    job.status = 1;
                                    if (userDetailShare != null) {
                                        job.shareText = userDetailShare;
                                    }
                                    jobs.set(i, job);
                                    jobBean = job;
                                    break;
                                }
                            }
                        }
                    }
                    apiResult.add(1, jobBean);
                    if (jobDetailShare != null) {
                        bossInfoBean.shareText = jobDetailShare;
                    }
                    UserManager.saveLoginUser(userBean);
                }
                return apiResult;
            }

            @Override
            protected void onFailed(Failed failed) {
                progressView.dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult response) {
                progressView.dismissProgressDialog();
                if (!Request.isSuccess(response)) {
                    return;
                }
                // Slot 0 is the job share text and slot 1 the updated cached job or null. The
                // listener is told not to share and gets empty image and mini path strings.
                ShareTextBean texts = response.get(0);
                JobBean jobBean = response.get(1);
                listener.onShare(texts, false, jobBean, "", "");
                com.mitera.bradelia.exception.EventTracker.reportWithParam("F3b_hide_job", null, null);
                T.ss("职位已关闭");
            }
        });
    }

    /**
     * The hot and other id strings are captured from the login user before the request, and the
     * reply reorders them. With no login user both start empty.
     */
    public void openJob(final long jobId, final int jobStatus, final ShareListener listener) {
        if (jobId <= 0) {
            T.ss("数据异常");
            return;
        }
        String hotJobIds = "";
        String otherJobIds = "";
        UserBean userBean = UserManager.getLoginUser();
        if (userBean != null) {
            hotJobIds = userBean.hotJobIds;
            otherJobIds = userBean.otherJobIds;
        }
        progressView.showProgressDialog("请稍候");
        String url = ApiUrls.jobStatusUpdateUrl;
        Params params = new Params();
        params.put("jobId", String.valueOf(jobId));
        params.put("jobStatus", String.valueOf(jobStatus));
        final String filnalHotJobIs = hotJobIds;
        final String filnalOtherJobIs = otherJobIds;
        getRequest().post(url, Request.wrapParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                if (response == null) {
                    return null;
                }
                ApiResult apiResult = Request.parseApiResult(response);
                if (apiResult.isNotError()) {
                    //职位置顶数据
                    updateJobIdLists(jobId, filnalHotJobIs, filnalOtherJobIs);
                    ServerBlockDialog dialog = ServerBlockDialog.parseJson(response.optJSONObject("dialog"));
                    ServerBlockPage page = ServerBlockPage.parseJson(response.optJSONObject("page"));
                    JSONObject jobJson = response.optJSONObject("result");
                    boolean canShareJd = false;
                    if (jobJson != null) {
                        canShareJd = jobJson.optBoolean("needShareWeiJD");
                    }
                    String imgUrl = response.optString("shareImgUrl");
                    String miniPath = response.optString("miniPath");
                    ShareTextBean jobDetailShare = parseUserShareText(response);
                    ShareTextBean userDetailShare = parseJobShareText(response);
                    // Slots: 0 dialog, 1 job share text, 2 share flag, 3 updated job, 4 page, 10
                    // image URL, 11 mini path.
                    apiResult.add(0, dialog);
                    apiResult.add(4, page);
                    apiResult.add(1, userDetailShare);
                    apiResult.add(2, canShareJd);
                    apiResult.add(10, imgUrl);
                    apiResult.add(11, miniPath);
                    // A dialog ends parsing before the cached job list is touched, while a page
                    // alone does not. Slot 3 is therefore never set when a dialog is present.
                    if (dialog != null) {
                        return apiResult;
                    }
                    UserBean userBean = UserManager.getLoginUser();
                    if (userBean == null) {
                        return null;
                    }
                    BossInfoBean bossInfoBean = userBean.bossInfo;
                    if (bossInfoBean == null) {
                        return null;
                    }
                    List<JobBean> jobs = bossInfoBean.jobList;
                    JobBean jobBean = null;
                    if (!LList.isEmpty(jobs)) {
                        int len = jobs.size();
                        for (int i = 0; i < len; i++) {
                            JobBean job = jobs.get(i);
                            if (job != null && job.id > 0) {
                                if (job.id == jobId) {
                                    // The reopened job is taken out, given status 0 and put first.
                                    // For example, [A(5), B(9)] opening 9 becomes [B, A].
                                    jobBean = jobs.remove(i);
                                    jobBean.status = 0;
                                    if (userDetailShare != null) {
                                        jobBean.shareText = userDetailShare;
                                    }
                                    jobs.add(0, jobBean);
                                    break;
                                }
                            }
                        }
                    }
                    apiResult.add(3, jobBean);
                    if (jobDetailShare != null) {
                        bossInfoBean.shareText = jobDetailShare;
                    }
                    UserManager.saveLoginUser(userBean);
                }
                return apiResult;
            }

            @Override
            protected void onFailed(Failed failed) {
                progressView.dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult response) {
                progressView.dismissProgressDialog();
                if (!Request.isSuccess(response)) {
                    return;
                }
                // Neither block handler asks to finish the activity here. If either one shows, the
                // listener is not called and no message appears.
                ServerBlockPage page = response.get(4);
                if (handleBlockPage(page, jobId, false)) return;
                ServerBlockDialog dialog = response.get(0);
                if (handleBlockDialog(dialog, false)) return;

                ShareTextBean texts = response.get(1);
                boolean isShare = response.getBoolean(2);
                JobBean jobBean = response.get(3);
                // The listener was not checked before the request, so it may be null. This check
                // keeps onComplete from failing in that case.
                if (listener != null) {
                    String imgUrl = response.getString(10);
                    String miniPath = response.getString(11);
                    listener.onShare(texts, isShare, jobBean, imgUrl, miniPath);
                }
                com.mitera.bradelia.exception.EventTracker.reportWithParam("F3b_open_job", null, null);
                T.ss("职位已开放");
            }
        });
    }

    /**
     * Reads result.jobDetailShareText. It returns null when there is no result object or the text
     * is empty, and throws JSONException when the text is not valid JSON.
     */
    private ShareTextBean parseJobShareText(JSONObject response) throws JSONException {
        JSONObject jobJson = response.optJSONObject("result");
        if (jobJson == null) {
            return null;
        }
        String shareText = jobJson.optString("jobDetailShareText");
        ShareTextBean jobDetailTextBean = null;
        if (!LText.empty(shareText)) {
            JSONObject shardJson = new JSONObject(shareText);
            jobDetailTextBean = new ShareTextBean();
            jobDetailTextBean.parseJson(shardJson);
        }
        return jobDetailTextBean;
    }

    /**
     * Same as parseJobShareText, but reads result.userDetailShareText.
     */
    private ShareTextBean parseUserShareText(JSONObject response) throws JSONException {
        final JSONObject jobJson = response.optJSONObject("result");
        if (jobJson == null) {
            return null;
        }
        String shareText = jobJson.optString("userDetailShareText");
        ShareTextBean jobDetailTextBean = null;
        if (!LText.empty(shareText)) {
            JSONObject shardJson = new JSONObject(shareText);
            jobDetailTextBean = new ShareTextBean();
            jobDetailTextBean.parseJson(shardJson);
        }
        return jobDetailTextBean;
    }

    /**
     * Moves the id to the front of the hot list and removes it from the other list. It then keeps
     * at most ten hot ids and puts the overflow before the other ids, in order. For example, ten
     * hot ids plus a newly opened eleventh gives hot = [new, first nine] and other = [tenth old
     * hot id, then the old others]. It relies on stringToList returning lists that can be
     * modified.
     */
    private void updateJobIdLists(long jobId, String filnalHotJobIs, String filnalOtherJobIs) {
        UserBean userBean = UserManager.getLoginUser();
        if (userBean == null) return;
        String selectId = String.valueOf(jobId);

        List<String> hotJobIds = ImageUtils.stringToList(filnalHotJobIs);
        if (hotJobIds.contains(selectId)) {
            hotJobIds.remove(selectId);
        }
        hotJobIds.add(0, selectId);

        List<String> otherJobIds = ImageUtils.stringToList(filnalOtherJobIs);
        if (otherJobIds.contains(selectId)) {
            otherJobIds.remove(selectId);
        }
        List<String> tempHotJobs = hotJobIds;
        List<String> tempOtherJobs = otherJobIds;
        // 超过10个的热门职位移到其他职位列表前面
        if (hotJobIds.size() > 10) {
            // These subList views are backed by hotJobIds. They are only read after this point,
            // and addAll copies their elements into otherJobIds.
            tempOtherJobs = hotJobIds.subList(10, hotJobIds.size());
            tempHotJobs = hotJobIds.subList(0, 10);
            if (!LList.isEmpty(tempOtherJobs)) {
                otherJobIds.addAll(0, tempOtherJobs);
            }
        }
        String hotJobs = ImageUtils.listToString(tempHotJobs);
        String otherJobs = ImageUtils.listToString(otherJobIds);
        // The new id strings are stored and saved right after the upload starts, without waiting
        // for its result. An upload failure is ignored and does not roll back the saved strings.
        userBean.hotJobIds = hotJobs;
        userBean.otherJobIds = otherJobs;
        JobPreferenceUploader preferenceUploader = new JobPreferenceUploader();
        preferenceUploader.uploadJobIds(hotJobs, otherJobs, new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                return Request.parseApiResult(response);
            }

            @Override
            protected void onFailed(Failed failed) {
            }

            @Override
            protected void onComplete(ApiResult response) {
                // Only a successful upload marks the job list as changed and runs
                // RefreshChatUserTask directly on the callback's thread.
                if (Request.isSuccess(response)) {
                    //刷新职位列表
                    JobListTracker.setJobListChanged(true);

                    (new RefreshChatUserTask(UserManager.getUserId(), UserManager.getUserRole().get())).run();
                }
            }
        });
        UserManager.saveLoginUser(userBean);
    }

    /**
     * Sends the id under the key jid. Slot 0 holds a dialog and slot 1 a page, and on completion
     * they are checked page first, without finishing the activity.
     */
    public void extendJob(final long jobId) {
        if (jobId <= 0) {
            T.ss("数据异常");
            return;
        }
        progressView.showProgressDialog("请稍候");
        String url = ApiUrls.jobRefreshExpireUrl;
        Params params = new Params();
        params.put("jid", String.valueOf(jobId));
        getRequest().post(url, Request.wrapParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                if (response == null) {
                    return null;
                }
                ApiResult apiResult = Request.parseApiResult(response);
                if (apiResult.isNotError()) {
                    ServerBlockDialog dialog = ServerBlockDialog.parseJson(response.optJSONObject("dialog"));
                    ServerBlockPage page = ServerBlockPage.parseJson(response.optJSONObject("page"));
                    apiResult.add(0, dialog);
                    apiResult.add(1, page);
                }
                return apiResult;
            }

            @Override
            protected void onFailed(Failed failed) {
                progressView.dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult response) {
                progressView.dismissProgressDialog();
                if (!Request.isSuccess(response)) {
                    return;
                }
                ServerBlockPage page = response.get(1);
                if (handleBlockPage(page, jobId, false)) return;
                ServerBlockDialog dialog = response.get(0);
                if (handleBlockDialog(dialog, false)) return;
                T.ss("职位延长招聘成功");
            }
        });
    }

    /**
     * On success, the first cached job with this id is removed and the user is saved before
     * onSuccess runs. onSuccess then marks the activity's own intent with the boolean extra, sets
     * RESULT_OK and finishes, which lets a caller's onActivityResult close too.
     */
    public void deleteJob(final long jobId) {
        if (jobId <= 0) {
            T.ss("数据异常");
            return;
        }
        JobDeleteRequest request = new JobDeleteRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressView.showProgressDialog("数据加载中");
            }

            @Override
            public void handleInChildThread(HttpResponse2<SuccessResponse> httpResponse) {
                UserBean userBean = UserManager.getLoginUser();
                // No login user or boss info means nothing is removed locally, but onSuccess still
                // reports the deletion and finishes.
                if (userBean == null || userBean.bossInfo == null) {
                    return;
                }
                List<JobBean> beans = userBean.bossInfo.jobList;
                if (!LList.isNull(beans)) {
                    Iterator<JobBean> iterator = beans.iterator();
                    while (iterator.hasNext()) {
                        JobBean sb = iterator.next();
                        if (sb != null && sb.id > 0) {
                            if (sb.id == jobId) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                UserManager.saveLoginUser(userBean);
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> httpResponse) {
                T.ss("职位删除成功");
                Intent intent = activity.getIntent();
                intent.putExtra(AppConstants.dataBoolean, true);
                activity.setResult(Activity.RESULT_OK, intent);
                ActivityNavigator.finishActivity(activity);
            }

            @Override
            public void onComplete() {
                progressView.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        // jobId and actionEntry are set on the request after it is built and before it is
        // executed. actionEntry follows the same 0 or 1 rule as appendEntryParams.
        request.jobId = jobId;
        if (BossPublishedPositionActivity.entrySource == 1) {
            request.actionEntry = 1;
            //给服务器发送一个标记
        } else if (BossPublishedPositionActivity.entrySource == 0) {
            request.actionEntry = 0;
        }
        HttpExecutor.execute(request);
    }

    /**
     * Returns true only when a non-null page reports itself blocked. In that case BlockActivity
     * starts, with finish passed through for it to use.
     */
    private boolean handleBlockPage(ServerBlockPage page, long jobId, boolean finish) {
        if (page == null) {
            return false;
        }
        if (!page.isBlocked()) {
            return false;
        }
        BlockActivity.start(activity, page, jobId, finish);
        return true;
    }

    /**
     * Returns false, so the caller carries on normally, when the dialog is null, not meant to show
     * immediately, or refused by canShow. When finish is true, the tracker's onStart finishes the
     * activity.
     */
    private boolean handleBlockDialog(ServerBlockDialog dialog, final boolean finish) {
        if (dialog == null) {
            return false;
        }
        if (!dialog.isShowImmediately()) {
            return false;
        }
        BlockDialog blockDialog = new BlockDialog(activity, new EventTracker() {
            @Override
            public void onStart() {
                if (finish) {
                    ActivityNavigator.finishActivity(activity);
                }
            }

            @Override
            public void onExposure(long eventId, int position, long timeMillis, long duration, int count) {

            }

            @Override
            public void onReport(int eventType, long subEventId, long timeMillis, int count, String content) {

            }
        });
        blockDialog.setTitle(dialog.title);
        blockDialog.setContent(dialog.content);
        blockDialog.setButtons(dialog.buttonList);
        // The dialog cannot be dismissed by cancelling, so the user has to choose one of the
        // server's buttons.
        blockDialog.setCancelable(false);
        if (!blockDialog.canShow()) {
            return false;
        }
        blockDialog.show();
        Analytics.sendEncoded(dialog.ba);
        return true;
    }

    /**
     * Builds the list once per helper, in enum order: codes 0, 1 and 2. The same list object is
     * returned each time, so changes a caller makes to it persist.
     */
    public List<LevelBean> getWorkNatures() {
        if (levels == null) {
            levels = new ArrayList<>();
            for (PositionCommonActionHelper.WorkNature nature : PositionCommonActionHelper.WorkNature.values()) {
                levels.add(new LevelBean(nature.code, nature.workNature));
            }
        }
        return levels;
    }

    /**
     * 全职、兼职、实习
     */
    public enum WorkNature {
        FULL_TIME(0, "全职"),
        PART_TIME(1, "兼职"),
        INTER_SHIP(2, "实习");

        /**
         * Passed to LevelBean as its code. FULL_TIME is 0, PART_TIME is 1 and INTER_SHIP is 2.
         */
        public long code;
        /**
         * The label passed to LevelBean alongside the code.
         */
        public String workNature;

        WorkNature(long code, String workNature) {
            this.code = code;
            this.workNature = workNature;
        }
    }
}

/*
 * Shows at most one job-seeker popup per call, in this order: education check, work-year update,
 * then overseas study guide. tryShowExisting uses data already held by the EduCheckPopup,
 * WorkYearPopup and OverseasPopup singletons. When it shows nothing, showIfNeeded sends one
 * batched request, stores each response that passes its popup's shouldShow and the content checks,
 * and tries again. Showing the education or overseas dialog also sends a follow-up request with no
 * handling of the result. Choosing a work year either opens the work-experience editor or updates
 * the work info directly.
 */
package com.mitera.bradelia.module.common.popup;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.dialog.EduDegreeCheckDialog;
import com.mitera.bradelia.common.dialog.OverseasDialog;
import com.mitera.bradelia.common.dialog.WorkYearDialog;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.geek.WorkExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.dialog.WorkInfoUpdater;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GeekCheckEduDegreeConfirmRequest;
import net.bradelia.api.GeekCheckEduDegreeRequest;
import net.bradelia.api.GeekCheckEduDegreeResponse;
import net.bradelia.api.GeekStudyOverseasAuthenticationRequest;
import net.bradelia.api.GeekStudyOverseasAuthenticationResponse;
import net.bradelia.api.GeekStudyOverseasAuthenticationUpdateRequest;
import net.bradelia.api.GetGeekModifyWorkYearRequest;
import net.bradelia.api.GetGeekModifyWorkYearResponse;
import net.bradelia.api.PublicGeekDialogDataBatchRequest;
import net.bradelia.api.PublicGeekDialogDataBatchResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 展示Geek的弹窗
 *
 * 该类用于展示各种需要弹窗的逻辑
 */
public class GeekPopupLauncher {

    //展示次序：学历审核结果、跨年用户更新工作时间、海外留学认证
    public static void showIfNeeded(BaseActivity activity, int position) {

        // The batch is requested only when nothing cached could be shown, whatever the user type
        // or position.
        if (!tryShowExisting(activity, position)) {
            //请求数据
            GeekCheckEduDegreeRequest geekCheckEduDegreeRequest = new GeekCheckEduDegreeRequest();
            GetGeekModifyWorkYearRequest getGeekModifyWorkYearRequest = new GetGeekModifyWorkYearRequest();
            GeekStudyOverseasAuthenticationRequest geekStudyOverseasAuthenticationRequest = new GeekStudyOverseasAuthenticationRequest();
            // One batched request carries all three sub-requests, and the success callback fills
            // the three popups before retrying.
            PublicGeekDialogDataBatchRequest dialogDataBatchRequest = new PublicGeekDialogDataBatchRequest(new BaseApiCallback<PublicGeekDialogDataBatchResponse>() {
                @Override
                public void onSuccess(HttpResponse2<PublicGeekDialogDataBatchResponse> response) {
                    PublicGeekDialogDataBatchResponse result = response.resp;
                    if (result != null) {
                        GeekCheckEduDegreeResponse eduDegreeResponse = result.eduDegreeResponse;
                        // Education data is kept only when status is 1 with a dialog present, or
                        // when status is 2. Any other status is ignored, even inside the weekly
                        // limit.
                        if (eduDegreeResponse != null
                                && EduCheckPopup.getInstance().shouldShow()
                                && ((eduDegreeResponse.status == 1 && eduDegreeResponse.dialog != null) || eduDegreeResponse.status == 2)) {
                            EduCheckPopup.getInstance().setData(eduDegreeResponse);
                        }
                        GetGeekModifyWorkYearResponse modifyWorkYearResponse = result.modifyWorkYearResponse;
                        // Only the dialog part of the response is stored, and only when it is
                        // present and the graduate check and monthly limit pass.
                        if (modifyWorkYearResponse != null
                                && modifyWorkYearResponse.dialog != null
                                && WorkYearPopup.getInstance().shouldShow()) {
                            WorkYearPopup.getInstance().setData(modifyWorkYearResponse.dialog);
                        }
                        GeekStudyOverseasAuthenticationResponse overseasAuthenticationResponse = result.overseasAuthenticationResponse;
                        // needGuide must equal 1, and the once-only flag must still allow a
                        // showing.
                        if (overseasAuthenticationResponse != null
                                && OverseasPopup.getInstance().shouldShow()
                                && overseasAuthenticationResponse.needGuide == 1) {
                            OverseasPopup.getInstance().setData(overseasAuthenticationResponse);
                        }
                        // Retrying after all three stores keeps the priority order fixed. The
                        // check on the activity inside the retry covers an activity that finished
                        // while the request was in flight.
                        tryShowExisting(activity, position);
                    }
                }

                @Override
                public void onFailed(ErrorReason errorReason) {
                    // A failure is only logged, and no popup data changes.
                    L.d("DialogPopupManager", "数据请求失败");
                }

                @Override
                public void onComplete() {
                }
            });
            // The sub-requests are attached before the batch is executed, so all three travel
            // together.
            dialogDataBatchRequest.modifyWorkYearRequest = getGeekModifyWorkYearRequest;
            dialogDataBatchRequest.overseasAuthenticationRequest = geekStudyOverseasAuthenticationRequest;
            dialogDataBatchRequest.eduDegreeRequest = geekCheckEduDegreeRequest;
            HttpExecutor.execute(dialogDataBatchRequest);
        }
    }


    /**
     * Returns true only when the chosen dialog's show() returned true. The else-if chain allows at
     * most one dialog for each call.
     */
    private static boolean tryShowExisting(BaseActivity activity, int position) {
        boolean isShow = false;
        if (activity != null && !activity.isFinishing()) {
            //开始处理数据
            if (!UserManager.isBoss()) {
                if (EduCheckPopup.getInstance().getData() != null) {
                    EduDegreeCheckDialog eduDegreeCheckDialog = new EduDegreeCheckDialog(activity, EduCheckPopup.getInstance().getData());
                    isShow = eduDegreeCheckDialog.show();
                    // The weekly time is recorded and the confirmation request sent only after a
                    // successful show(). Otherwise the data stays for the next attempt.
                    if (isShow) {
                        EduCheckPopup.getInstance().markShown();
                        submitEduDegreeConfirm();
                    }
                } else if (WorkYearPopup.getInstance().getData() != null) {
                    final WorkYearDialog workYearDialog = new WorkYearDialog(activity, WorkYearPopup.getInstance().getData());
                    workYearDialog.setTitle("更新参加工作时间");
                    // The title and mode are set before show() so the dialog opens already set up.
                    workYearDialog.setMode(1);
                    workYearDialog.setListener(new WorkYearDialog.OnWorkYearSelectedListener() {
                        @Override
                        public void onSelected(final long workTime, boolean isDelete) {
                            // A selection flagged as a delete changes nothing. Otherwise a user
                            // with no work entries goes to the work-experience editor with the
                            // chosen time, and a user with entries gets a direct update through
                            // openWorkYearEdit.
                            if (!isDelete) {
                                UserBean geek = UserManager.getUserBean();
                                if (geek != null && geek.geekInfo != null) {
                                    if (LList.isEmpty(geek.geekInfo.workList)) {
                                        WorkExpEditActivity.start(activity, workTime);
                                    } else {
                                        openWorkYearEdit(activity, workTime);
                                    }
                                }
                            }
                        }
                    });
                    isShow = workYearDialog.show();
                    // Marked shown right after display succeeds, not after a selection, so closing
                    // the dialog still counts toward the monthly limit.
                    if (isShow) WorkYearPopup.getInstance().markShown();
                } else if (OverseasPopup.getInstance().getData() != null && position == 0){
                    OverseasDialog dialog = new OverseasDialog(activity, OverseasPopup.getInstance().getData());
                    isShow = dialog.show();
                    if (isShow) {
                        OverseasPopup.getInstance().markShown();
                        //提交海外展示
                        submitOverseasUpdate();
                    }
                }
            }
        }
        return isShow;
    }

    /**
     * Sends the chosen work time through WorkInfoUpdater. Only when the server reports the update
     * does the locally cached user get the new time and graduate set to 0.
     */
    private static void openWorkYearEdit(BaseActivity activity, final long time) {
        WorkInfoUpdater workInfoUpdater = new WorkInfoUpdater();
        // The first field is the string "0" and the second is the time in decimal digits.
        String workInfo = workInfoUpdater.encodeWorkInfo("" + 0, "" + time);
        workInfoUpdater.setActivity(activity);
        workInfoUpdater.setListener(new WorkInfoUpdater.WorkInfoListener() {
            @Override
            public void onUpdated() {
                UserBean userBean = UserManager.getUserBean();
                if (userBean != null && userBean.geekInfo != null) {
                    userBean.geekInfo.workDate8 = time;
                    userBean.geekInfo.graduate = 0;
                    // Saving keeps the cached profile in line with the update, so later checks
                    // such as isFreshGraduate read the new values.
                    UserManager.saveUser(userBean);
                }
            }
        });
        workInfoUpdater.updateWorkInfo(workInfo);
    }

    /**
     * Sent once the overseas dialog has been shown. All three callbacks are empty, so the result
     * is not used.
     */
    private static void submitOverseasUpdate() {
        HttpExecutor.execute(new GeekStudyOverseasAuthenticationUpdateRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Sent once the education dialog has been shown. As with the overseas update, the response and
     * any failure are ignored.
     */
    private static void submitEduDegreeConfirm() {
        HttpExecutor.execute(new GeekCheckEduDegreeConfirmRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}

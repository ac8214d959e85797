/*
 * Shows a limit dialog built from the job-detail presenter and the remind data, and turns each
 * dialog callback into an action. Closing opens a chat with the user described by param,
 * continuing asks the presenter to start a one-key send, and opening a URL routes it with the
 * pending action attached. Choosing a remind type sends a request to the server, and executed
 * actions are reported to analytics. setRemindInfo and setParam must be called before
 * showLimitPopup, because the analytics events and the chat jump read fields from both; fromPage
 * is passed to the chat as extra text.
 */
package com.mitera.bradelia.module.commend.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.mitera.bradelia.common.dialog.ChatNotifyDialog;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.position.jobdetail.JobDetailPresenter;
import com.mitera.bradelia.push.SchemeRouter;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.ChatNotRemindRequest;
import net.bradelia.api.SuccessBooleanResponse;
import net.bradelia.api.bean.ServerChatRemindBean;
import net.bradelia.base.BaseApiCallback;

public class AddFriendLimitPresenter {

    private Activity activity;
    private final JobDetailPresenter positionInfo;
    private ServerChatRemindBean remindInfo;
    /**
     * Set to true in this class only after a URL from the dialog has been opened; callers read it
     * through isRemindSelected.
     */
    private boolean remindSelected;
    private String fromPage;

    private ParamBean param;

    public void setRemindSelected(boolean remindSelected) {
        this.remindSelected = remindSelected;
    }

    public boolean isRemindSelected() {
        return this.remindSelected;
    }

    public void setRemindInfo(ServerChatRemindBean remindInfo) {
        this.remindInfo = remindInfo;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    /**
     * remindInfo, param and fromPage start as null and are supplied later through setters.
     */
    public AddFriendLimitPresenter(Activity activity, JobDetailPresenter positionInfo) {
        this.activity = activity;
        this.positionInfo = positionInfo;
    }

    public void showLimitPopup() {
        ChatNotifyDialog dialog = new ChatNotifyDialog(activity, positionInfo, remindInfo);
        dialog.setCallback(new ChatNotifyDialog.Callback() {

            @Override
            public void onClosed() {
                jumpToChat();
            }

            @Override
            public void onContinue() {
                positionInfo.startOneKeySend();
            }

            @Override
            public void onOpenUrl(@NonNull String url) {
                // Adds the presenter's pending action as the key_action query parameter, so a URL
                // with no query and a pending action of 3 gains ?key_action=3 before dispatch
                // through the scheme router.
                Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("key_action", String.valueOf(positionInfo.getPendingAction())).build();
                new SchemeRouter(activity, uri.toString()).dispatch();
                setRemindSelected(true);
            }

            @Override
            public void onRemindTypeSelected(long remindType) {
                requestNotRemind(remindType);
            }

            @Override
            public void onActionExecuted(int actionCode) {
                reportConnect(actionCode);
            }

        });
        // Popup analytics are sent only when show reports that the dialog was actually displayed.
        if (dialog.show()) {
            reportPopupShow();
        }
    }

    /**
     * p6 here is whether the not-remind option is shown, as 1 or 0; reportConnect sends the action
     * code in p6 instead.
     */
    private void reportPopupShow() {
        Analytics.create()
                .setAction("addf-limit-popup-c")
                .addParam("p", String.valueOf(param.userId))
                .addParam("p2", String.valueOf(param.jobId))
                .addParam("p3", String.valueOf(param.expectId))
                .addParam("p4", param.lid)
                .addParam("p5", String.valueOf(remindInfo.remindType))
                .addParam("p6", remindInfo.showNotRemind ? "1" : "0")
                .send();
    }

    /**
     * Sent for each onActionExecuted callback, with the same user, job, expect and lid fields as
     * the popup event.
     */
    private void reportConnect(int actionCode) {
        Analytics.create()
                .setAction("addf-limit-popup-connect")
                .addParam("p", String.valueOf(param.userId))
                .addParam("p2", String.valueOf(param.jobId))
                .addParam("p3", String.valueOf(param.expectId))
                .addParam("p4", param.lid)
                .addParam("p5", String.valueOf(remindInfo.remindType))
                .addParam("p6", String.valueOf(actionCode))
                .send();
    }

    private void requestNotRemind(long remindType) {
        // All three callbacks are empty, so neither success nor failure of this request affects
        // the presenter.
        ChatNotRemindRequest request = new ChatNotRemindRequest(new BaseApiCallback<SuccessBooleanResponse>() {

            @Override
            public void onSuccess(HttpResponse2<SuccessBooleanResponse> response) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(ErrorReason reason) {
            }

        });
        // The remind type chosen in the dialog is the only field set on the request before it
        // runs.
        request.remindType = remindType;
        HttpExecutor.execute(request);
    }

    private void jumpToChat() {
        Intent intent = new Intent();
        // These flags reach the builder through setIntent; under Android's rules, SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance of the target activity and clears the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ChatBaseActivity.ChatIntentBuilder.from(activity).
                setFriendId(param.userId).
                setJobId(param.jobId).
                setJobIntentId(param.expectId).
                setLid(param.lid).setIntent(intent).setForResult(false).setExtraText(fromPage).start();
    }
}

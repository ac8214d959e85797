/*
 * Fetches the reason list and auto-reply settings from the server, then shows a reason picker for
 * the contact. loadReasons sends a ResponseReplayRequest; on success with a non-empty list, it
 * derives the uniform, auto-reply and uniform-content values. It then passes them, with the list,
 * contact, listener and source code, to one of two pickers. The progress dialog made in the
 * constructor is shown when the request starts and closed on completion. setCallBack must run
 * before the response arrives, or the picker gets a null listener.
 */
package com.mitera.bradelia.module.unfit;

import android.app.Activity;
import android.content.Context;

import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.views.ChooseUnfitReasonLayoutView;
import com.zalsara.lbase.dialog.ProgressDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.ResponseReplayRequest;
import net.bradelia.api.ResponseReplayResponse;
import net.bradelia.api.bean.ServerResponseReplayBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 请求不合适的列表入口
 */
public final class UnfitReasonLoader {

    private Context context;
    private ContactBean contactBean;
    private ReasonSelectListener callBack;
    private ProgressDialog progressDialog;

    public UnfitReasonLoader(Context context, ContactBean contactBean) {
        this.context = context;
        this.contactBean = contactBean;
        progressDialog = new ProgressDialog(context);
    }

    public void setCallBack(ReasonSelectListener callBack) {
        this.callBack = callBack;
    }

    /**
     * from is passed through to whichever picker is shown. When the list is empty nothing is
     * shown, and only the progress dialog closes.
     */
    public void loadReasons(final int from) {
        ResponseReplayRequest request = new ResponseReplayRequest(new BaseApiCallback<ResponseReplayResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show("加载中");
            }

            @Override
            public void onSuccess(HttpResponse2<ResponseReplayResponse> response) {
                List<ServerResponseReplayBean> list = response.body.reasonReplyList;
                if (!LList.isEmpty(list)) {
                    // A type of 1 means a uniform reply; any other value is treated as per-reason.
                    final boolean isUniform = response.body.autoReplyType == 1;
                    final boolean openAutoReply = response.body.openAutoReply;
                    final String uniformContent = response.body.uniformContent;
                    // The cover-style picker is used when shouldShowCover returns true, but only
                    // if the context is an Activity; with any other context, that branch shows
                    // nothing.
                    if (ChooseUnfitReasonLayoutView.shouldShowCover()) {
                        if (context instanceof Activity) {
                            ChooseUnfitReasonLayoutView dialog = new ChooseUnfitReasonLayoutView(context);
                            dialog.setReasonReplyList(list);
                            dialog.setCallBack(callBack);
                            dialog.setContactBean(contactBean);
                            dialog.setFrom(from);
                            dialog.showUnfitDialog(contactBean.friendName, openAutoReply, isUniform, uniformContent);
                        }
                    } else {
                        // Otherwise the bottom-sheet picker is used; every setter runs before
                        // show, because show reads the contact.
                        UnfitReasonDialog dialog = new UnfitReasonDialog(context);
                        dialog.setCallBack(callBack);
                        dialog.setReasonList(list);
                        dialog.setContactBean(contactBean);
                        dialog.setFrom(from);
                        dialog.show(openAutoReply, isUniform, uniformContent);
                    }
                }
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // On failure no picker is shown; the reason text is passed to T.ss.
                T.ss(reason.getErrReason());
            }
        });
        HttpExecutor.execute(request);
    }

    public interface ReasonSelectListener {
        /**
         * When called from UnfitReasonDialog, the bean's content has already been set to the
         * uniform text, or to empty when auto-reply is off.
         */
        void onReasonSelected(ServerResponseReplayBean bean);
    }
}

/*
 * Records or withdraws an interest, either in a geek through GeekInterestPostRequest or in a boss
 * job through BossInterestPostRequest, with one HTTP request per call. Each method first reports a
 * tracking event. It then builds a request whose callback shows the progressHost dialog on start,
 * toasts either the failure reason or a success tip, and dismisses the dialog on completion. The
 * like and cancel variants of each pair differ only in the event name, the success tip and
 * statusFlag. The caller's ActionCallback, which may be null, runs only on success.
 */
package com.mitera.bradelia.common;

import android.app.Activity;
import android.text.TextUtils;

import com.mitera.bradelia.R;
import com.mitera.bradelia.exception.EventTracker;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.BossInterestPostRequest;
import net.bradelia.api.GeekInterestPostRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

public class InterestActionHelper {

    private Activity activity;
    /**
     * Receives the show and dismiss calls around every request; the callbacks use it without a
     * null check, so it must be set before any request starts.
     */
    private ProgressView progressHost;

    public InterestActionHelper(Activity activity, ProgressView progressHost) {
        this.activity = activity;
        this.progressHost = progressHost;
    }

    /**
     * Invoked after the server accepts the change; a failed request never calls it.
     */
    public interface ActionCallback {
        void onDone();
    }

    /**
     * Likes a geek for the given boss job and expectation; lid and secId may be null or empty.
     */
    public void likeGeek(long geekId, long expectId, long bossJobId, String lid, String secId, final ActionCallback callback) {
        EventTracker.report("F1b_geek_like");
        GeekInterestPostRequest request = new GeekInterestPostRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressHost.showProgressDialog("正在处理中");
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // On failure only a toast is shown and the caller's callback is skipped, so the
                // caller sees no change.
                T.ss(reason.getErrReason());
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> res) {
                T.ss(R.string.collect_tip);
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onComplete() {
                // Closing the dialog here gives one place that ends what onStart opened, whether
                // the request succeeded or failed.
                progressHost.dismissProgressDialog();
            }
        });
        request.geekUid = geekId;
        // tag is 4 in all four methods; statusFlag is 1 in both like methods and 0 in both cancel
        // methods, and otherwise the like and cancel pairs send the same fields.
        request.tag = 4;
        request.statusFlag = 1;
        request.jid = bossJobId;
        request.expectId = expectId;
        // A null or empty lid or secId is sent as an empty string, so the request never carries
        // null for these fields.
        request.lid = TextUtils.isEmpty(lid) ? "" : lid;
        request.securityId = TextUtils.isEmpty(secId) ? "" : secId;
        HttpExecutor.execute(request);
    }

    /**
     * Same request as likeGeek with statusFlag 0, a different tracking event and the cancel tip.
     */
    public void cancelGeekLike(long geekId, long expectId, long bossJobId, String lid, String secId, final ActionCallback callback) {
        EventTracker.report("F1b_geek_like_cancel");
        GeekInterestPostRequest request = new GeekInterestPostRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressHost.showProgressDialog("正在处理中");
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> res) {
                T.ss(R.string.collect_cancel_tip);
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onComplete() {
                progressHost.dismissProgressDialog();
            }
        });
        request.geekUid = geekId;
        request.tag = 4;
        request.statusFlag = 0;
        request.jid = bossJobId;
        request.expectId = expectId;
        request.lid = TextUtils.isEmpty(lid) ? "" : lid;
        request.securityId = TextUtils.isEmpty(secId) ? "" : secId;
        HttpExecutor.execute(request);
    }

    /**
     * Likes a boss job; unlike the geek methods it sends no securityId.
     */
    public void likeBoss(long bossJobId, long expectId, String lid, final ActionCallback callback) {
        EventTracker.report("F1g_boss_like");
        BossInterestPostRequest request = new BossInterestPostRequest(
                new BaseApiCallback<SuccessResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        progressHost.showProgressDialog("正在处理中");
                    }

                    @Override
                    public void onFailed(ErrorReason reason) {
                        T.ss(reason.getErrReason());
                    }

                    @Override
                    public void onSuccess(HttpResponse2<SuccessResponse> res) {
                        T.ss(R.string.interest_job_tip);
                        if (callback != null) {
                            callback.onDone();
                        }
                    }

                    @Override
                    public void onComplete() {
                        progressHost.dismissProgressDialog();
                    }
                });

        request.jid = bossJobId;
        // A zero or negative expectId is sent as 0, so -1 becomes 0 while 5 stays 5; the geek
        // methods pass expectId unchanged.
        request.expectId = expectId <= 0 ? 0 : expectId;
        request.statusFlag = 1;
        request.tag = 4;
        request.lid = TextUtils.isEmpty(lid) ? "" : lid;

        HttpExecutor.execute(request);
    }

    /**
     * Withdraws the like made by likeBoss by sending the same fields with statusFlag 0.
     */
    public void cancelBossLike(long bossJobId, long expectId, String lid, final ActionCallback callback) {
        EventTracker.report("F1g_boss_like_cancel");
        BossInterestPostRequest request = new BossInterestPostRequest(
                new BaseApiCallback<SuccessResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        progressHost.showProgressDialog("正在处理中");
                    }

                    @Override
                    public void onFailed(ErrorReason reason) {
                        T.ss(reason.getErrReason());
                    }

                    @Override
                    public void onSuccess(HttpResponse2<SuccessResponse> res) {
                        T.ss(R.string.interest_job_cancel_tip);
                        if (callback != null) {
                            callback.onDone();
                        }
                    }

                    @Override
                    public void onComplete() {
                        progressHost.dismissProgressDialog();
                    }
                });
        request.jid = bossJobId;
        request.expectId = expectId <= 0 ? 0 : expectId;
        request.statusFlag = 0;
        request.tag = 4;
        request.lid = TextUtils.isEmpty(lid) ? "" : lid;
        HttpExecutor.execute(request);
    }
}

/*
 * Submits a job seeker's education record and hands the server's eduId, share link and parsed
 * share text to a listener. Unlike the base-info updaters, it takes the activity and listener on
 * each call and sends a map as extra_map. handleInChildThread unpacks the response and stores the
 * results as extras on it, and onSuccess reads them back by the same keys. The activity must be
 * non-null, because the progress callbacks use it without a check.
 */
package com.mitera.bradelia.module.my.activity.geek.dialog;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.Map;

import net.bradelia.api.EduExpUpdateRequest;
import net.bradelia.api.EduExpUpdateResponse;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新求职者教育经历
 */
public class EduExpUpdater {

    public void updateEduExp(final BaseActivity activity, Map<String, String> extraMap, final EduExpListener listener) {
        BaseApiCallback<EduExpUpdateResponse> callback = new BaseApiCallback<EduExpUpdateResponse>() {
            @Override
            public void onStart() {
                activity.showProgressDialog("正在保存教育经历，请稍候");
            }

            @Override
            public void handleInChildThread(HttpResponse2<EduExpUpdateResponse> response) {
                EduExpUpdateResponse result = response.resp;
                if (result != null) {
                    long eduId = result.eduId;
                    String shareText = result.shareText;
                    String shareUrl = result.shareUrl;
                    ShareTextBean shareTextBean = null;
                    // An empty shareText leaves the bean null. A JSON error leaves a non-null bean
                    // holding whatever parseJson set before it failed.
                    if (!LText.empty(shareText)) {
                        shareTextBean = new ShareTextBean();
                        try {
                            shareTextBean.parseJson(new JSONObject(shareText));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // These keys must match the getExtra calls in onSuccess exactly, or the casts
                    // there receive null.
                    response.putExtra("eduId", eduId);
                    response.putExtra("shareUrl", shareUrl);
                    response.putExtra("shareTextBean", shareTextBean);
                }
            }

            @Override
            public void onSuccess(HttpResponse2<EduExpUpdateResponse> response) {
                // The stored value is an autoboxed Long, and this cast unboxes it.
                long eduId = (long) response.getExtra("eduId");
                String shareUrl = (String) response.getExtra("shareUrl");
                ShareTextBean shareText = (ShareTextBean) response.getExtra("shareTextBean");
                if (listener != null) {
                    listener.onEduExpUpdated(eduId, shareUrl, shareText);
                }
            }

            @Override
            public void onComplete() {
                activity.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        };
        EduExpUpdateRequest request = new EduExpUpdateRequest(callback);
        request.extra_map = extraMap;
        HttpExecutor.execute(request);
    }

    public interface EduExpListener {
        void onEduExpUpdated(long eduId, String shareUrl, ShareTextBean shareTextBean);
    }
}

/*
 * Saves the job seeker's birthday through the base-info update and reports success to an optional
 * listener. setActivity and setListener must be called before updateBirthday for the progress
 * dialog and the callback to take effect, and either may be left null. On failure the server's
 * reason is passed to T.ss and the listener is not called.
 */
package com.mitera.bradelia.module.my.activity.geek.dialog;

import com.mitera.bradelia.base.BaseActivity;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.UserUpdateBaseInfoResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 求职者出生年月
 */
public final class BirthdayUpdater extends BaseInfoUpdater {

    private BaseActivity activity;
    private BirthdayListener listener;

    public void setListener(BirthdayListener listener) {
        this.listener = listener;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void updateBirthday(final String birthday) {
        // An empty birthday sends nothing and shows no progress dialog.
        if (LText.empty(birthday))
            return;
        if (activity != null) {
            activity.showProgressDialog("信息保存中，请稍候");
        }
        BaseApiCallback<UserUpdateBaseInfoResponse> callback = new BaseApiCallback<UserUpdateBaseInfoResponse>() {
            @Override
            public void onSuccess(HttpResponse2<UserUpdateBaseInfoResponse> response) {
                if (listener != null) {
                    listener.onUpdated();
                }
            }

            @Override
            public void onComplete() {
                if (activity != null)
                    activity.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        };
        // The value goes out under the key birthday, wrapped as a one-entry JSON object and
        // URL-encoded.
        sendUpdate("birthday", birthday, callback);
    }

    public interface BirthdayListener {
        void onUpdated();
    }
}

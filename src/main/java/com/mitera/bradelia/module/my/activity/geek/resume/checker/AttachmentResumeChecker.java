/*
 * Asks the server whether an uploaded attachment resume at a given URL can be previewed, and
 * reports the answer to the CheckCallback passed to the constructor. checkResume builds the
 * request with its own callbacks, fills in the URL and file size, then runs it. The request's
 * start is passed on as onCheckStart, and success or failure is passed on as onCheckResult. A
 * successful response whose body is null produces no onCheckResult call.
 */
package com.mitera.bradelia.module.my.activity.geek.resume.checker;

import android.text.TextUtils;

import com.zalsara.lbase.util.L;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.AttachmentResumeCheckingRequest;
import net.bradelia.api.AttachmentResumeCheckingResponse;
import net.bradelia.base.BaseApiCallback;

public class AttachmentResumeChecker {
    private CheckCallback listener;

    public AttachmentResumeChecker(CheckCallback listener) {
        this.listener = listener;
    }

    public void checkResume(String attachmentResumeUrl, long fileSize) {
        L.i("AttachmentResumeCheckRe", "正在检测文件上传路径：" + attachmentResumeUrl);
        AttachmentResumeCheckingRequest request = new AttachmentResumeCheckingRequest(new BaseApiCallback<AttachmentResumeCheckingResponse>() {
            @Override
            public void onStart() {
                listener.onCheckStart();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(HttpResponse2<AttachmentResumeCheckingResponse> response) {
                AttachmentResumeCheckingResponse data = response.resp;
                if (data != null) {
                    // Preview counts as possible only when the server allows it and also supplies
                    // a non-empty jump URL; any other answer is reported as false with a null URL.
                    if (data.canPreview && !TextUtils.isEmpty(data.jumpURL)) {
                        listener.onCheckResult(true, data.jumpURL);
                    } else {
                        listener.onCheckResult(false, null);
                    }
                }
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                // The error text is shown as a toast first, and then the listener gets the same
                // false/null result as a file that cannot be previewed.
                T.ss(errReason.getErrReason());
                listener.onCheckResult(false, null);
            }
        });
        // The fields are set after the callback object is built but before execute, so the request
        // carries them when it is sent.
        request.url = attachmentResumeUrl;
        request.fileSize = fileSize;

        HttpExecutor.execute(request);
    }

    public interface CheckCallback {
        void onCheckStart();

        void onCheckResult(boolean canPreview, String jumpURL);
    }
}

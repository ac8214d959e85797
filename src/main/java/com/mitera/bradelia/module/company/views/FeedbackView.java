package com.mitera.bradelia.module.company.views;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GeekFeedbackRquest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * Sends a geek's feedback on a company page.
 */
public class FeedbackView {

    /**
     * feedback is the answer code ("1" useful, "2" not useful), url the page the feedback is about,
     * addition the text the geek wrote.
     */
    public static void submitFeedback(String brandId, String feedback, String url, String addition) {
        GeekFeedbackRquest request = new GeekFeedbackRquest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
            }
        });
        request.brandId = brandId;
        request.feedback = feedback;
        request.url = url;
        request.addition = addition;
        HttpExecutor.execute(request);
    }
}

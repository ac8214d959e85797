package com.mitera.bradelia.module.company;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.SpiderDataRequest;
import net.bradelia.api.SpiderDataResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * Asks the server whether it has pages for the app to fetch after a company page is shown.
 * Fetching pages on a server's command is not rebuilt here: the answer is received and no page is
 * fetched (see the README).
 */
public class SpiderTaskManager {
    private static final SpiderTaskManager INSTANCE = new SpiderTaskManager();

    public static SpiderTaskManager getInstance() {
        return INSTANCE;
    }

    public void requestSpiderTasks() {
        HttpExecutor.execute(new SpiderDataRequest(new BaseApiCallback<SpiderDataResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SpiderDataResponse> response) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
            }
        }));
    }
}

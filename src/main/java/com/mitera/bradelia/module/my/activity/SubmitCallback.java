package com.mitera.bradelia.module.my.activity;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

/**
 * The reply to a form screen's save or delete: the progress dialog closes; on success the screen
 * shows the done text (when one is given) and closes, on failure it shows the error.
 */
public class SubmitCallback extends RequestCallback3 {
    private final BaseActivity activity;
    private final int doneRes;

    public SubmitCallback(BaseActivity activity, int doneRes) {
        this.activity = activity;
        this.doneRes = doneRes;
    }

    /** Posts the params to url behind a progress dialog with the given text. */
    public static void post(BaseActivity activity, String url, Params params, int progressRes, int doneRes) {
        activity.showProgressDialog(progressRes);
        new Request().post(url, Request.buildParams(url, params), new SubmitCallback(activity, doneRes));
    }

    @Override
    protected void onComplete(ApiResult result) {
        activity.dismissProgressDialog();
        if (Request.isSuccess(result)) {
            if (doneRes != 0) T.ss(activity.getString(doneRes));
            ActivityNavigator.finishActivity(activity);
        }
    }

    @Override
    protected void onFailed(Failed failed) {
        activity.dismissProgressDialog();
        T.ss(failed.error());
    }
}

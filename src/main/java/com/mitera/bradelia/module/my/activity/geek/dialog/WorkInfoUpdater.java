/*
 * Saves the job seeker's work start information and notifies an optional listener on success.
 * encodeWorkInfo builds a payload from freshGraduate and workDate8, and updateWorkInfo sends its
 * argument through the raw-string sendUpdate overload. setActivity and setListener are optional;
 * without them no dialog appears and success is not reported.
 */
package com.mitera.bradelia.module.my.activity.geek.dialog;

import com.mitera.bradelia.base.BaseActivity;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.HashMap;
import java.util.Map;

import net.bradelia.api.UserUpdateBaseInfoResponse;
import net.bradelia.base.BaseApiCallback;

/**求职者工作开始年月
 */
public final class WorkInfoUpdater extends BaseInfoUpdater {

    private BaseActivity activity;

    private WorkInfoListener listener;

    public void setListener(WorkInfoListener listener) {
        this.listener = listener;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Both entries are put even when empty, and encodeMap keeps empty values; a null value makes
     * org.json drop that key. The key order in the JSON follows HashMap iteration and is not
     * fixed.
     */
    public String encodeWorkInfo(String freshGraduate, String workDate8) {
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("freshGraduate", freshGraduate);
        nameValuePairs.put("workDate8", workDate8);
        return encodeMap(nameValuePairs);
    }

    public void updateWorkInfo(final String workDate8) {
        if (LText.empty(workDate8))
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
        // The argument goes out unchanged as extra_params, with no JSON wrapping or URL encoding
        // here, unlike the key/value overload.
        sendUpdate(workDate8, callback);
    }

    public interface WorkInfoListener {
        void onUpdated();
    }
}

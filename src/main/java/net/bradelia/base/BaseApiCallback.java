/*
 * Base callback for JSON API calls that routes each parsed response to success or failure, and
 * moves user-facing callbacks onto the main thread. dealResponse runs the success path or builds
 * an ErrorReason and hands it to dealFail. Both paths end by posting onComplete after onSuccess or
 * onFailed. The request is recorded with ReportManager as sent, failed and responded, and a login
 * error broadcasts an app-wide action.
 */
package net.bradelia.base;

import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.dns.DnsHelper;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.receiver.NetTypeReceiver;
import com.techwolf.lib.tlog.TLogger;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.JsonCallback;
import com.lordera.http.callback.MainThreadPoster;
import com.lordera.http.error.AbsRequestException;
import com.lordera.http.error.ErrorReason;
import com.lordera.http.request.BaseResponse;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.TWLException;
import com.lordera.report.ReportManager;
import com.lordera.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Response;

public abstract class BaseApiCallback<T extends BaseResponse> extends JsonCallback<T> {

    /**
     * Adds nothing and defers to JsonCallback's parsing.
     */
    @Override
    public HttpResponse2<T> parseResponse(Response response) throws IOException, AbsRequestException {
        return super.parseResponse(response);
    }

    @Override
    public void dealResponse(final HttpResponse2<T> response) {
        // This assumes the parsed body is present, because every branch below dereferences it.
        final BaseResponse data = response.data;

        // 1. 业务处理
        if (data.isSuccess()) {
            // 请求成功，按正常线程走数据结果逻辑回调
            handleInChildThread(response);
            // handleInChildThread has already run on the calling thread, so onSuccess sees
            // whatever it prepared. onComplete always follows onSuccess in the same main-thread
            // task.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response);
                    onComplete();
                }
            });

            // A send is recorded only for successful business responses. Failures are recorded in
            // dealFail instead.
            ReportManager.recordSend(getUrl());

        } else {
            // Codes 1 to 999 are common server errors and any other non-zero code is a business
            // error. The two branches differ only in the fallback text used when the server sends
            // no message. For example, code 1200 with an empty message gives the business-error
            // text ending in 1200.
            if (data.isServerCommonError()) {
                String errMsg = data.message;
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "服务器公共异常：" + data.code;
                }

                ErrorReason errorReason = new ErrorReason(data.code, errMsg);
                // The tag keeps the whole response, so onFailed handlers can read extra fields
                // beyond the code and message.
                errorReason.setTag(data);
                dealFail(errorReason);
            } else {
                String errMsg = data.message;
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "服务器业务异常：" + data.code;
                }

                ErrorReason errorReason = new ErrorReason(data.code, errMsg);
                errorReason.setTag(data);
                dealFail(errorReason);
            }
        }

        // 2. 业务统计和上报
        if (data.code == 8) {
            // Code 8 is reported as an exception carrying a "sig error" cause. This runs after the
            // success or failure handling, not instead of it.
            ExceptionUtils.report(new TWLException(11114, new Exception("sig error")));
        }

        // Every response that reached dealResponse is recorded, whatever its code.
        ReportManager.recordResponse(getUrl());
    }

    @Override
    public void dealFail(final ErrorReason errorReason) {

        // 业务统计和上报
        if (errorReason.getCause() != null) {
            // Only failures carrying an exception are logged and counted as failed. Logging with
            // the network type, URL and exception happens only while a network is connected, along
            // with the DNS parse errors.
            Exception e = errorReason.getCause();
            if (e != null) {
                if (NetworkUtils.isNetworkConnected(ReportManager.getContext())) {
                    TLogger.log("api_error", "Error from ApiRequestCallback:%d||%s||%s",
                            NetTypeReceiver.getNetworkType(), getUrl() == null ? "null" : getUrl(), e.toString());
                    DnsHelper.logParseErrors();
                }

                ReportManager.recordFail(getUrl());
            }
        }

        // onFailed and onComplete run together on the main thread, so UI code can touch views in
        // either.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onFailed(errorReason);
                onComplete();
            }
        });
    }

    /**
     * Login errors skip onFailed. After the base handling, an app-wide broadcast goes out, and
     * only onComplete is posted, so a caller still gets its final callback.
     */
    @Override
    public void onLoginError() {
        super.onLoginError();
        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverLoginErrorAction);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get the broadcast as
        // well.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        App.get().getContext().sendBroadcast(intent);
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onComplete();
            }
        });
    }
}

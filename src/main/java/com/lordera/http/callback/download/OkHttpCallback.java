/*
 * Adapts OkHttp's Callback to ResponseCallback. With a ResponseCallback set, a 2xx body goes
 * through its own parseResponse and then dealResponse; other outcomes become an ErrorReason with
 * code -99 passed to dealFail, except LoginException, which is posted to the main thread as
 * onLoginError. dealResponse and dealFail are called directly on the thread OkHttp uses for this
 * callback.
 */
package com.lordera.http.callback.download;

import com.google.gson.JsonParseException;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.MainThreadPoster;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.error.ErrorReason;
import com.lordera.http.error.LoginException;
import com.lordera.http.error.ParseException;
import com.lordera.http.error.ServerException;
import com.lordera.http.error.UnknownException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkHttpCallback<T> implements Callback {

    private ResponseCallback<T> callback;

    public OkHttpCallback(ResponseCallback<T> mCallback) {
        this.callback = mCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // With no ResponseCallback the failure is dropped, but the call is still cancelled below.
        if (callback != null) {
            ErrorReason error = new ErrorReason(-99, "网络异常，请检查网络后重试",
                    e);
            notifyError(error);
        }
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (callback != null) {
            try {
                // Only 2xx statuses are parsed; for example a 500 becomes a server error whose
                // message ends in 500.
                if (response.isSuccessful()) {
                    HttpResponse2<T> httpResponse = callback.parseResponse(response);
                    deliverResponse(callback, httpResponse);
                } else {
                    ErrorReason error = new ErrorReason(-99,
                            "服务端异常，请稍后重试 " + response.code(),
                            new ServerException("http response code is :" + response.code()));
                    notifyError(error);
                }
            } catch (IOException e) {
                // IOException while reading the body is reported as a network failure. The finally
                // block still runs.
                ErrorReason error = new ErrorReason(-99, "网络异常，请检查网络后重试", e);
                notifyError(error);
            } catch (JsonParseException jsonException) {//解析返回参数错误
                ErrorReason error = new ErrorReason(-99, "数据解析失败，请稍后重试", jsonException);
                notifyError(error);
            } catch (ParseException exception) {
                ErrorReason error = new ErrorReason(-99, "数据解析失败，请稍后重试", exception);
                notifyError(error);
            } catch (LoginException e) {
                notifyLoginError();
            } catch (Exception e) {
                ErrorReason error = new ErrorReason(-99,
                        "未知异常，请稍后重试 :" + e.getClass().getSimpleName().toString(),
                        new UnknownException(e.getClass().getSimpleName().toString()));
                notifyError(error);
            } finally {
                if (response.body() != null) {
                    response.body().close();
                }
            }
        }

    }

    private void notifyError(ErrorReason error) {
        if (callback != null) {
            callback.dealFail(error);
        }
    }

    /**
     * Reads callback without a null check; it is called only from inside the callback != null
     * branch of onResponse.
     */
    private void notifyLoginError() {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginError();
            }
        });
    }

    private void deliverResponse(ResponseCallback<T> callback, HttpResponse2<T> result) {
        callback.dealResponse(result);
    }
}

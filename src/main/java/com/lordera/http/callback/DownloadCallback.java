/*
 * Receives download events; FileDownloadCallback posts fail, success and onProgress to the main
 * thread, while start and onProgress default to doing nothing.
 */
package com.lordera.http.callback;

import com.lordera.http.error.ErrorReason;

import java.io.File;

public abstract class DownloadCallback {

    public void start(String url) {
    }

    public abstract void onFial(String url, ErrorReason errorReason);

    public abstract void onSuccess(String url,File file);

    public abstract void fail(String url,ErrorReason errorReason);

    public abstract void success(String url,File file);

    public void onProgress(String url,float progress) {
    }
}

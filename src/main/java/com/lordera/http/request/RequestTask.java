/*
 * Describes one file download: source URL, target directory and file name, plus the
 * DownloadCallback; buildCallback wraps these in a FileDownloadCallback.
 */
package com.lordera.http.request;

import android.text.TextUtils;

import com.lordera.http.callback.DownloadCallback;
import com.lordera.http.callback.download.FileDownloadCallback;
import com.lordera.http.config.HeaderMap;

public class RequestTask {

    public Object tag;
    String url;
    String fileDir;
    String fileName;

    DownloadCallback callback;

    public RequestTask(String url, String fileDir, String fileName, DownloadCallback callback) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.callback = callback;
    }

    /**
     * Null by default; no task-specific headers.
     */
    public HeaderMap getHeaders() {
        return null;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }


    public okhttp3.Callback buildCallback() {
        return new FileDownloadCallback(url, fileDir, fileName, callback);
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    /**
     * All three of url, fileDir and fileName must be non-empty; callback may be null, since
     * FileDownloadCallback checks it before every post.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileDir) && !TextUtils.isEmpty(fileName);
    }
}

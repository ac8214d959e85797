/*
 * Streams an OkHttp response body into dirPath/fileName and reports to a DownloadCallback. fail,
 * success and onProgress are all posted to the main thread through MainThreadPoster. The progress
 * field carries the last reported fraction between chunks to throttle updates and is reset at the
 * start of each write.
 */
package com.lordera.http.callback.download;

import com.lordera.http.callback.DownloadCallback;
import com.lordera.http.callback.MainThreadPoster;
import com.lordera.http.error.DownloadException;
import com.lordera.http.error.ErrorReason;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileDownloadCallback implements Callback {

    /**
     * Last reported fraction, 0 to 1, compared with each new one in updateProgress.
     */
    float progress = 0f;
    DownloadCallback callback;
    String url;
    String dirPath;
    String fileName;

    public FileDownloadCallback(String url, String dirPath, String fileName, DownloadCallback callback) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network and write failures share code -99 and one message.
        ErrorReason error = new ErrorReason(-99, "文件下载失败，请稍后重试", e);
        notifyFailure(error);
    }

    private void notifyFailure(final ErrorReason error) {
        if (callback != null) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Calls fail, not onFial, with the ErrorReason holding the caught exception.
                    callback.fail(url,error);
                }
            });
        }
    }

    private void notifySuccess(final File file) {
        if (callback != null) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.success(url,file);
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            // Any exception, including the DownloadException for a non-2xx status, becomes a fail
            // post, so with a callback set each response yields one success or one fail.
            notifySuccess(writeResponse(response));
        } catch (Exception e) {
            ErrorReason error = new ErrorReason(-99, "文件下载失败，请稍后重试", e);
            notifyFailure(error);
        }

    }

    private File writeResponse(Response response) throws DownloadException {
        progress = 0f;
        try {
            if (!response.isSuccessful()) {
                throw new DownloadException();
            }
            File fileDirs = new File(dirPath);
            if (!fileDirs.exists()) {
                // If the directory still does not exist, createNewFile below throws IOException,
                // which is reported as DownloadException.
                fileDirs.mkdirs();
            }
            long total = response.body().contentLength();
            BufferedSource source = response.body().source();
            File file = new File(dirPath, fileName);
            // An existing file is deleted and recreated empty before writing.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                byte[] buf = new byte[4 * 1024];
                int len;
                long current = 0;
                // Reads up to 4 KiB at a time; current is the running byte count, e.g. a
                // 10,000-byte body ends with current at 10000.
                while ((len = source.read(buf)) != -1) {
                    current += len;
                    sink.write(buf, 0, len);
                    updateProgress(current, total);
                }
            } finally {
                // Closing in finally flushes buffered bytes and releases the file even when a read
                // fails.
                sink.close();
            }
            source.close();
            return file;
        } catch (IOException e) {
            throw new DownloadException();
        } finally {
            // Closes the body on success, non-2xx and I/O failure alike.
            if (response.body() != null) {
                response.body().close();
            }
        }
    }


    private void updateProgress(final long current, final long total) {
        if (callback != null) {
            // p is final so the posted Runnable reports this chunk's fraction, not a later one.
            final float p = (current * 1.0f) / total;
            // A callback is posted only when progress rises by more than 0.1 since the last post,
            // or reaches 1. A file read in 100 chunks therefore posts about ten times, not a
            // hundred.
            if (p - progress > 0.1 || p == 1f) {//防止频繁回调
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(url,p);
                    }
                });
                progress = p;
            }
        }
    }

}

/*
 * Uploads two byte arrays as a pair on a background thread and reports both resulting URLs
 * together. run writes each array to a cache file and uploads the first one; the second upload
 * starts only when the first succeeds. notifyUploadResult then checks that both URLs were filled.
 * Every UploadCallback result is posted to the main handler, while onHandleStart runs on the
 * thread that calls startUpload. The extra string is passed through unchanged to onHandleSuccess.
 */
package com.mitera.bradelia.common;

import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.e.file.FileUtils;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.File;
import java.io.IOException;

import net.bradelia.api.FileUploadReqest;
import net.bradelia.api.FileUploadResponse;
import net.bradelia.base.BaseApiCallback;

public class FileUploadThread extends Thread {

    public interface UploadCallback {
        void onHandleStart();

        void onHandleSuccess(String fileUrl, String optionalUrl,String extra);

        void onHandleError();
    }


    /**
     * Both arrays must be non-null, because run reads their lengths to build the file names.
     */
    byte[] firstData;
    byte[] secondData;
    UploadCallback callback;
    /**
     * These are written by the upload callbacks and read by notifyUploadResult; if either is
     * missing, the outcome is an error.
     */
    String fileUrl;
    String secondFileUrl;

    String extra;

    public FileUploadThread(String extra, byte[] firstData, byte[] secondData, UploadCallback callback) {
        this.extra = extra;
        this.firstData = firstData;
        this.secondData = secondData;
        this.callback = callback;

    }


    /**
     * onHandleStart runs before start(). A Thread can be started only once, so a second
     * startUpload call throws IllegalThreadStateException after calling onHandleStart again.
     */
    public void startUpload() {
        if (callback != null) {
            callback.onHandleStart();
        }
        start();
    }


    @Override
    public void run() {

        // The file name is the time in millis, an underscore and the array length, e.g. "_2048" at
        // the end for a 2048-byte array. The second file uses the time plus one so the names differ.
        // Both files go in the disk cache dir.
        long now = System.currentTimeMillis();
        File firstFile = new File(FileUtils.getDiskCacheDir(App.get()), now + "_" + firstData.length);
        File secondFile = new File(FileUtils.getDiskCacheDir(App.get()), (now + 1) + "_" + secondData.length);

        try {
            // Any leftover file with the same name is removed so that writeBytes starts from
            // nothing; failures here are ignored.
            firstFile.delete();
            secondFile.delete();
        } catch (Exception e) {
        }

        try {            //将数据写入文件
            // Write errors are only logged. A failed write leaves the file empty or missing, and
            // the length check below then routes to the error callback.
            FileUtils.writeBytes(firstFile, firstData);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {            //将数据写入文件
            FileUtils.writeBytes(secondFile, secondData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // File.length returns 0 for a missing file. Example: an empty second array writes a 0-byte
        // file, so no upload happens and onHandleError is posted.
        if (firstFile.length() > 0 && secondFile.length() > 0) {

            FileUploadReqest uploadReqest = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
                @Override
                public void handleInChildThread(HttpResponse2<FileUploadResponse> result) {

                }

                @Override
                public void onSuccess(HttpResponse2<FileUploadResponse> response) {
                    fileUrl = response.data.url;

                    // The second request is created only inside the first request's success
                    // callback, so the uploads run one after the other and the second never starts
                    // if the first fails.
                    FileUploadReqest uploadReqest = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
                        @Override
                        public void handleInChildThread(HttpResponse2<FileUploadResponse> result) {

                        }

                        @Override
                        public void onSuccess(HttpResponse2<FileUploadResponse> response) {
                            secondFileUrl = response.data.url;
                            notifyUploadResult();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFailed(ErrorReason reason) {
                            // secondFileUrl is still unset here, so notifyUploadResult reports an
                            // error.
                            notifyUploadResult();
                        }
                    }, ApiUrls.chatPhotoUploadUrl);
                    uploadReqest.multipartType = "0";
                    uploadReqest.source = "certify";
                    uploadReqest.file = secondFile;
                    uploadReqest.pri = "1";
                    HttpExecutor.execute(uploadReqest);
                }


                @Override
                public void onComplete() {

                }

                @Override
                public void onFailed(ErrorReason reason) {
                    // fileUrl is unset after a failed first upload, so notifyUploadResult reports
                    // an error.
                    notifyUploadResult();
                }
            }, ApiUrls.chatPhotoUploadUrl);
            uploadReqest.multipartType = "0";
            uploadReqest.file = firstFile;
            uploadReqest.source = "certify";
            uploadReqest.pri = "1";
            // After handing the request to HttpExecutor, run returns, and the outcome arrives
            // later through the callbacks.
            HttpExecutor.execute(uploadReqest);
        } else {
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onHandleError();
                    }
                }
            });
        }


    }

    /**
     * Success needs both URLs to be non-empty. Example: the first URL is set but the second upload
     * failed, so secondFileUrl is empty and onHandleError is posted.
     */
    private void notifyUploadResult() {
        if (!TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(secondFileUrl)) {
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onHandleSuccess(fileUrl, secondFileUrl,extra);
                    }
                }
            });
        } else {
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onHandleError();
                    }
                }
            });
        }
    }
}

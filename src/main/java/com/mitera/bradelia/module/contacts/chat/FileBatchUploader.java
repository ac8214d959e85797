/*
 * Uploads a list of files to the chat photo URL, one request per file, and reports once through
 * UploadCallback after all requests complete. Each request's callbacks add to shared lists of
 * returned URLs and failed files and raise a shared completion counter. The completion that brings
 * the counter to the batch size picks success or failure.
 */
package com.mitera.bradelia.module.contacts.chat;

import com.mitera.bradelia.config.ApiUrls;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.FileUploadReqest;
import net.bradelia.api.FileUploadResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 批量上传文件并返回图片地址集合.
 */
public class FileBatchUploader {
    /**
     * Counts requests that reached onComplete in the current batch. It is compared with the batch
     * size to find the last one.
     */
    private int completedCount;

    /**
     * 批量上传.
     */
    public void upload(final List<File> files, final UploadCallback callback) {
        final int total = LList.getCount(files);

        // A null or empty list fails at once, handing that same list to onUploadFailed, and no
        // request is made.
        if (total == 0) {
            if (callback != null) {
                callback.onUploadFailed(files);
            }
            return;
        }

        completedCount = 0; // 重置
        final List<String> urls = new ArrayList<>();
        final List<File> failedFiles = new ArrayList<>();

        int i = 0;
        int length = files.size();
        while (i < length) {
            final File file = files.get(i);

            FileUploadReqest request = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
                @Override
                public void onSuccess(HttpResponse2<FileUploadResponse> hr) {
                    String url = hr.resp.url;
                    // A success with an empty URL adds nothing, so urls can hold fewer entries
                    // than files and still be reported as success.
                    if (!LText.empty(url)) {
                        urls.add(url);
                    }
                }

                @Override
                public void onComplete() {
                    completedCount += 1;

                    // Example: with 3 files, the third onComplete makes the count 3. If any file
                    // was added by onFailed before then, only failedFiles is reported and the
                    // uploaded URLs are dropped.
                    if (completedCount == total && callback != null) {
                        if (failedFiles.isEmpty()) {
                            callback.onUploaded(urls);
                        } else {
                            callback.onUploadFailed(failedFiles);
                        }
                    }
                }

                @Override
                public void onFailed(ErrorReason errReason) {
                    failedFiles.add(file);
                }
            }, ApiUrls.chatPhotoUploadUrl);
            request.multipartType = "0";
            request.file = file;
            HttpExecutor.execute(request);

            i += 1;
        }
    }

    /**
     * 批量上传结果回调.
     */
    public interface UploadCallback {
        void onUploaded(List<String> urls);

        void onUploadFailed(List<File> files);
    }
}

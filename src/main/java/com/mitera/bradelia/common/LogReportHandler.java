/*
 * Serves a log-reporting library in two ways. upload sends log files: it compresses each existing
 * file and uploads the zip, and if compression fails it uploads the raw file. A compressed copy is
 * deleted in the request's onComplete; originals are never deleted here. onReport sends a JSON
 * report together with the user id and client info, and passes the request's success or failure to
 * the library's listener.
 */
package com.mitera.bradelia.common;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.utils.NetworkUtils;
import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.util.L;
import com.techwolf.lib.tlog.report.LogReportManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.lordera.e.file.FileUtils;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.report.ReportCallback;
import com.lordera.report.ReportStatusListener;

import java.io.File;

import net.bradelia.api.FileUploadReqest;
import net.bradelia.api.FileUploadResponse;
import net.bradelia.api.ReportRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

public class LogReportHandler implements LogReportManager.LogUploader, ReportCallback {

    @Override
    public void upload(File[] logFiles) {
        // A null or empty array returns before any upload or crash report.
        if (logFiles == null || logFiles.length == 0) {
            return;
        }
        for (File logFile : logFiles) {
            if (logFile == null || !logFile.exists()) {
                continue;
            }
            // Without wifi, a file over 500 KB stops the whole upload
            if (!NetworkUtils.isWifi() && logFile.length() > 500 * 1024) {
                // This returns rather than continues: files earlier in the array are already
                // queued, the rest are skipped, and the marker exception below is not posted.
                return;
            }
            File zip = null;
            try {
                zip = FileUtils.compress(logFile);
            } catch (Exception e) {
                // A compression error is reported to Bugly; zip stays null, so the raw file is
                // uploaded instead.
                CrashReport.postCatchedException(e);
            }
            if (zip != null) {
                uploadLogFile(zip, true);
            } else {
                uploadLogFile(logFile, false);
            }
        }
        // Posted once after the loop, each time upload runs to the end, to record that logs were
        // uploaded.
        CrashReport.postCatchedException(new Exception("Upload log file!"));
    }

    @Override
    public void onReport(String json, final ReportStatusListener listener) {
        ReportRequest request = new ReportRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                // Only the library's listener is told the outcome; onComplete has nothing to do.
                listener.onSuccess();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                listener.onFailure();
            }

            @Override
            public void onComplete() {

            }
        });
        request.data = json;
        // The uid is sent as a string, together with the client info string from VersionUtils.
        request.user_id = String.valueOf(UserManager.getUid());
        request.kz_c = VersionUtils.getClientInfo();
        HttpExecutor.execute(request);
    }

    private void uploadLogFile(final File file, final boolean isCompress) {
        L.info("TwlReportHandler", "TwlReportHandler %s", "upload log file");
        FileUploadReqest request = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
            @Override
            public void onSuccess(HttpResponse2<FileUploadResponse> response) {

            }

            @Override
            public void onFailed(ErrorReason reason) {

            }

            @Override
            public void onComplete() {
                // Only the temporary zip is deleted. Uncompressed uploads are the caller's
                // original log files, which must be left alone.
                if (isCompress) {
                    file.delete();
                }
            }
        }, ApiUrls.uploadLogFileUrl);
        request.file = file;
        HttpExecutor.execute(request);
    }


}

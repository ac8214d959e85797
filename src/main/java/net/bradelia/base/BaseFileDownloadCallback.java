/*
 * Adapts download results into onSuccess and onFial, and records each download in ReportManager.
 * The subclass callback always runs before any logging or reporting.
 */
package net.bradelia.base;

import com.mitera.bradelia.common.dns.DnsHelper;
import com.mitera.bradelia.receiver.NetTypeReceiver;
import com.techwolf.lib.tlog.TLogger;
import com.lordera.http.callback.DownloadCallback;
import com.lordera.http.error.ErrorReason;
import com.lordera.report.ReportManager;
import com.lordera.util.NetworkUtils;

import java.io.File;

public abstract class BaseFileDownloadCallback extends DownloadCallback {
    @Override
    public abstract void onSuccess(String url, File file);

    @Override
    public abstract void onFial(String url, ErrorReason errorReason);

    @Override
    public void fail(String url, ErrorReason errorReason) {
        // The subclass is told first, so a failure while logging cannot keep it from learning of
        // the failed download.
        onFial(url, errorReason);

        // api日志上报
        try {
            if (NetworkUtils.isNetworkConnected(ReportManager.getContext())) {
                // When no cause is attached, the literal "unkown" is logged in its place.
                String err = errorReason.getCause() != null ? errorReason.getCause().toString() : "unkown";
                TLogger.log("api_error", "Error from BaseFileDownloadCallback:%d||%s||%s",
                        NetTypeReceiver.getNetworkType(), url, err);
                DnsHelper.logParseErrors();
            }
        } catch (Exception e) {
        }
        // The failure is counted even when logging was skipped or threw, because this line sits
        // outside the try.
        ReportManager.recordFail(url);
    }

    @Override
    public void success(String url, File file) {
        onSuccess(url, file);

        // A successful download records both send and response at completion, after the subclass
        // callback has run.
        ReportManager.recordSend(url);
        ReportManager.recordResponse(url);
    }
}

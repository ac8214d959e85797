/*
 * Stand-in for com.techwolf.lib.tlog.config.TLogConfig (the maker's logging library, not served):
 * the settings TLog.init takes.
 */
package com.techwolf.lib.tlog.config;

import android.content.Context;

import com.techwolf.lib.tlog.report.LogReportManager;

public class TLogConfig {
    private final Context context;
    private boolean debug;
    private LogReportManager.LogUploader reportHandler;

    private TLogConfig(Context context) {
        this.context = context;
    }

    public static TLogConfig create(Context context) {
        return new TLogConfig(context);
    }

    public Context getContext() {
        return context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setReportHandler(LogReportManager.LogUploader reportHandler) {
        this.reportHandler = reportHandler;
    }

    public LogReportManager.LogUploader getReportHandler() {
        return reportHandler;
    }
}

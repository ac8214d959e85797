/*
 * Stand-in for com.techwolf.lib.tlog.report.LogReportManager (the maker's logging library, not
 * served): the uploader that TLog.upload hands log files to.
 */
package com.techwolf.lib.tlog.report;

import java.io.File;

public class LogReportManager {
    public interface LogUploader {
        void upload(File[] logFiles);
    }
}

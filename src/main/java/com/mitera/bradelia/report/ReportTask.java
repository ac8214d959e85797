/*
 * Logs the diagnostic snapshot and then uploads TLog logs, on a new background thread.
 */
package com.mitera.bradelia.report;

import com.techwolf.lib.tlog.TLog;

public class ReportTask implements Runnable {

    public void start2() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        ContextReporter.report();
        TLog.upload();
    }
}

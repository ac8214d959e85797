/*
 * Startup step that submits a log report for logged-in users and records an "app-active" analytics
 * event on every run, then lets the chain continue at once.
 */
package com.mitera.bradelia.startup.work;

import android.os.Handler;

import com.mitera.bradelia.common.LogReportHandler;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.lordera.report.ReportManager;

public class AppActiveWork extends Work {

    AppActiveWork(Handler handler) {
        super(handler);
    }

    @Override
    boolean execute(Object[] args) {
        // 用户相关的统计
        if (UserManager.isLoggedIn()) {
            ReportManager.submit(new LogReportHandler());
        }

        // app启动的统计
        Analytics.create().setAction("app-active").save();
        return true;
    }
}

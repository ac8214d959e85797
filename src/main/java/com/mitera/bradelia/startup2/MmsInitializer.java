/*
 * Runs the MMS process's startup in order: base setup, then TLog before the MMS client that logs
 * to it, then Bugly with its MMS crash callback (since the dispatcher stored that type), then the
 * MMS client and finally the notification receiver.
 */
package com.mitera.bradelia.startup2;

import android.app.Application;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.LogReportHandler;
import com.mitera.bradelia.receiver.NotifyReceiver;
import com.techwolf.lib.tlog.TLog;
import com.techwolf.lib.tlog.config.TLogConfig;
import com.tencent.bugly.crashreport.CrashReport;

public class MmsInitializer extends BaseInitializer {

  @Override public void initialize(final Application application) {
    super.initialize(application);
    initTlog(application);

    initBugly(application);
    CrashReport.setUserSceneTag(application, 28399);
    initMms(application);

    NotifyReceiver.register();
  }

  private void initTlog(Application application) {
    TLogConfig config = TLogConfig.create(application);
    config.setDebug(App.get().isDebug());
    config.setReportHandler(new LogReportHandler());
    TLog.init(config);
  }
}

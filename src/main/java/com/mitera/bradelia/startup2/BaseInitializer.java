/*
 * Holds the startup work shared by every process. initialize sets up network config, the native
 * library loader and the crash handler, and starts the DNS helper only against the online host; a
 * process that maps to no subclass runs just this. initialize does not call initBugly or initMms.
 * Subclasses call them after super.initialize, and initBugly branches on ProcessDispatcher's
 * stored process type, so ProcessDispatcher.init must have set that type first. The nested classes
 * pass the MMS library's exception and log callbacks on to Bugly and TLog.
 */
package com.mitera.bradelia.startup2;

import android.app.Application;
import android.content.Context;

import com.facebook.soloader.SoLoader;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.dns.DnsHelper;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.config.HostConfig;
import com.mitera.bradelia.config.MqttServerProfile;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.CrashHandler;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.zalsara.lbase.util.L;
import com.techwolf.lib.tlog.TLog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.lordera.mms.proxy.MmsClient;
import com.lordera.mms.service.AppStatus;
import com.lordera.mms.service.MMSServiceNative;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;

import java.util.Locale;
import java.util.Map;

import net.bradelia.base.NetConfig;

public class BaseInitializer implements ProcessDispatcher.Initializer {

  @Override
  public void initialize(Application application) {
    Context context = application.getApplicationContext();
    NetConfig.init(context);
    SoLoader.init(application, false);

    CrashHandler.getInstance().init(context);

    // The DNS helper runs only when the host config points at ONLINE; any other address skips it.
    if (HostConfig.currentAddr == HostConfig.Addr.ONLINE) {
      DnsHelper.init(application);
    }
  }

  /**
   * Builds one Bugly strategy per process. The main process gets upgrade and hotfix settings with
   * logging listeners, the MMS process gets a crash callback, and any other type keeps the
   * defaults before Bugly.init.
   */
  void initBugly(Context context) {
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
    switch (ProcessDispatcher.getProcessType()) {
      case ProcessDispatcher.TYPE_MAIN:
        Beta.smallIconId = R.mipmap.logo;
        Beta.largeIconId = R.mipmap.logo;
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // Patches download and apply automatically, but the user is not asked to restart.
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canNotifyUserRestart = false;
        Beta.canAutoPatch = true;
        Beta.upgradeStateListener = new UpgradeStateListener() {
          @Override public void onUpgradeFailed(boolean b) {
            L.d("bugly","=====onUpgradeFailed=======");
          }

          @Override public void onUpgradeSuccess(boolean b) {
            L.d("bugly","=====onUpgradeSuccess=======");
          }

          @Override public void onUpgradeNoVersion(boolean b) {
            L.d("bugly","=====onUpgradeNoVersion=======");
          }

          @Override public void onUpgrading(boolean b) {
            L.d("bugly","=====onUpgrading=======");
          }

          @Override public void onDownloadCompleted(boolean b) {
            L.d("bugly","=====onDownloadCompleted=======");
          }
        };

        Beta.betaPatchListener = new BetaPatchListener() {
          @Override public void onPatchReceived(String patchFileUrl) {
            L.d("bugly","=====onPatchReceived=======patchFileUrl:"+patchFileUrl);
          }

          @Override public void onDownloadReceived(long savedLength, long totalLength) {
            // The percentage guards against a zero total and multiplies in long before dividing:
            // 512 of 2048 bytes gives 25, and a total of 0 gives 0.
            L.d("bugly","=====onDownloadReceived=======:" + String.format(Locale.getDefault(),
                "%s %d%%",
                Beta.strNotificationDownloading,
                (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)
            ));
          }

          @Override public void onDownloadSuccess(String patchFilePath) {
            L.d("bugly","=====onPatonDownloadSuccesschReceived=======patchFilePath:"+patchFilePath);
          }

          @Override public void onDownloadFailure(String msg) {
            L.d("bugly","=====onDownloadFailure=======msg:"+msg);
          }

          @Override public void onApplySuccess(String msg) {
            L.d("bugly","=====onApplySuccess=======msg:"+msg);
          }

          @Override public void onApplyFailure(String msg) {
            L.d("bugly","=====onApplyFailure=======msg:"+msg);
          }

          @Override public void onPatchRollback() {
            L.d("bugly","=====onPatchRollback=======");
          }
        };
        break;
      case ProcessDispatcher.TYPE_MMS:
        // Before Bugly's default crash handling, the MMS process calls disableForeground with the
        // error message and tags the report with the MMS user name.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
          @Override
          public synchronized Map<String, String> onCrashHandleStart(int crashType,
              String errorType, String errorMessage, String errorStack) {
            MMSServiceNative.disableForeground(errorMessage);
            CrashReport.putUserData(App.getAppContext(), "userID", AppStatus.getUserName());
            return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
          }
        });
        break;
      default:
    }
    // Only the main process uploads reports.
    strategy.setUploadProcess(ProcessDispatcher.isMainProcess());
    Bugly.init(context, AppConfig.buglyKey, false, strategy);
    if (ProcessDispatcher.isMainProcess()) {
      try {
        // The user id is the uid followed by the role value's string form; any exception here is
        // ignored and leaves the id unset.
        if (UserManager.getUid() > 0) {
          CrashReport.setUserId(String.valueOf(UserManager.getUid()) + String.valueOf(UserManager.getUserRole().get()));
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Starts the MMS client with the server profile plus the log sink and exception poster below.
   * Both subclasses set up TLog before calling this, since both helpers write to it.
   */
  void initMms(final Application application) {
    MmsClient.init(application,
        new MmsClient.Options(new MqttServerProfile(), new MmsLogger(), new PosterExceptions(application)));
  }

  /**
   * Forwards exceptions from the MMS library to Bugly, tagging userID with the uid in the main
   * process and with the MMS user name elsewhere; plain messages are dropped.
   */
  private static class PosterExceptions implements ExceptionUtils.ExceptionPoster {
    private final Application application;

    PosterExceptions(Application application) {
      this.application = application;
    }

    @Override
    public void postMessage(String message) {
    }

    @Override
    public void postException(Throwable e, boolean flush) {
      if (ProcessDispatcher.isMainProcess()) {
        CrashReport.putUserData(application, "userID", String.valueOf(UserManager.getUid()));
      } else {
        CrashReport.putUserData(application, "userID", AppStatus.getUserName());
      }
      CrashReport.postCatchedException(e);
      // When flush is set, TLog is flushed synchronously so the log is written before this call
      // returns.
      if (flush) {
        TLog.flushSync();
      }
    }
  }

  /**
   * Routes MMS library logs into TLog; debug messages go to the info level.
   */
  private static class MmsLogger implements MMSLogger.LogSink {
    @Override public void info(String tag, String message) {
      TLog.info(tag, message);
    }

    @Override public void debug(String tag, String message) {
      TLog.info(tag, message);
    }

    @Override public void error(String tag, String message) {
      TLog.error(tag, message);
    }

    @Override public int getLevel() {
      return 1;
    }

    @Override public void flush() {
      TLog.flush();
    }
  }
}

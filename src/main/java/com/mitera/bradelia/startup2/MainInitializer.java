/*
 * Runs the main process's startup on top of the shared base work. TLog comes first because the MMS
 * logger, the exception poster and the report config all write to it. Bugly then runs with the
 * main-process branch, since the dispatcher has already stored that type. After Fresco, the MMS
 * client, the message SDK, version utilities and the debug emulator check, it starts the report
 * module and registers a receiver that logs the user out on the login error action.
 */
package com.mitera.bradelia.startup2;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.LogReportHandler;
import com.mitera.bradelia.common.MemoryTrimHelper;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.protobuf.MessageBean;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.receiver.NewMessageNotifier;
import com.mitera.bradelia.startup.AppInitializer;
import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.util.L;
import com.techwolf.lib.tlog.TLog;
import com.techwolf.lib.tlog.config.TLogConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.lordera.emulator.EmulatorCallback;
import com.lordera.config.SpiderConfig;
import com.lordera.emulator.EmulatorChecker;
import com.lordera.report.ReportManager;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;

import message.chat.ChatManager;
import message.handler.ChatMessageHandler;
import message.handler.ChatStatusCallback;
import message.handler.ReceiverHandler;
import message.handler.dao.MessageDaoFactory;

public class MainInitializer extends BaseInitializer {

  @Override public void initialize(Application application) {
    super.initialize(application);
    initTlog(application);
    MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(application, AppConfig.umengKey, VersionUtils.getChannel()));
    initBugly(application);

    L.d("sql", "============initBugly");
    // The channel is set on Bugly's crash report after Bugly.init has run above.
    CrashReport.setAppChannel(application, VersionUtils.getChannel());

    // init fresco
    Fresco.initialize(application,
        ImagePipelineConfig.newBuilder(application)
          .setMemoryTrimmableRegistry(MemoryTrimHelper.createRegistry())
          .build());

    initMms(application);
    initMessageSdk(application);
    App.get().db().queryCount(MessageBean.class);
    VersionUtils.init(application);
    showSimulatorToast(application);
    // Per-URL request counters of this process.
    ReportManager.init(application, new ReportConfig());
    // Code 7 (token invalid) from either request stack ends the session.
    BroadcastReceiver loginErrorReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        UserManager.logout(context, true);
      }
    };
    IntentFilter loginErrorFilter = new IntentFilter(AppConstants.receiverLoginErrorAction);
    // From Android 13 a runtime receiver can be marked not exported, so only this app's own
    // broadcasts reach the logout; older versions use the two-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      application.registerReceiver(loginErrorReceiver, loginErrorFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      application.registerReceiver(loginErrorReceiver, loginErrorFilter);
    }
  }

  private void initTlog(Application application) {
    TLogConfig config = TLogConfig.create(application);
    config.setDebug(App.get().isDebug());
    config.setReportHandler(new LogReportHandler());
    TLog.init(config);
  }

  /**
   * MessageDaoFactory.init must run before its group DAO is fetched. The same DAO goes to both the
   * receiver and chat handlers, and the last argument is the negation of whether upgrade is
   * supported.
   */
  private void initMessageSdk(Context context) {
    MessageDaoFactory.init(context);
    ChatManager.start(new ChatStatusCallback(),
        new ReceiverHandler(MessageDaoFactory.getGroupMessageDao()),
        new ChatMessageHandler(MessageDaoFactory.getGroupMessageDao()),
        !AppInitializer.isUpgradeSupported()
    );
    // The new message notifier is registered only when a user is already logged in at startup.
    if (UserManager.isLoggedIn()) {
      TransferManager.getInstance().getChatTransfer().register(NewMessageNotifier.getInstance());
    }
  }

  /**
   * Runs only in debug builds; the toast is posted to the main handler instead of being shown
   * inside the checker's callback.
   */
  public void showSimulatorToast(final Context context) {
    if (App.get().isDebug()) {
      EmulatorChecker.check(App.getAppContext(), new EmulatorCallback() {
        @Override public void onEmulatorDetected() {
          App.get().getMainHandler().post(new Runnable() {
            @Override public void run() {
              Toast.makeText(context, "当前是模拟器", Toast.LENGTH_LONG).show();
            }
          });
        }
      });
    }
  }

  /** The report module's counters run on the app's remote executor and log to TLog. */
  private static class ReportConfig implements SpiderConfig {
    /**
     * Report work runs on the app's remote executor; setThreadCount below is ignored, so the
     * thread count is whatever that executor has.
     */
    @Override public ExecutorService getExecutor() {
      return App.getRemoteExecutor();
    }

    @Override public void log(String key, String value) {
      // The value is passed as an argument to "%s", so a percent sign inside it is not read as a
      // format directive.
      TLog.info(key, "%s", value);
    }

    @Override public void setThreadCount(int count) {
    }
  }
}

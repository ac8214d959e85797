/*
 * Decides the process role from its name, stores it in a static field and runs the matching
 * initializer. isMainProcess, isMmsProcess and getProcessType read that field, so they report
 * unknown until init has run.
 */
package com.mitera.bradelia.startup2;

import android.app.Application;
import android.content.Context;

import com.zalsara.lbase.util.LText;
import com.lordera.e.process.ProcessUtils;

public class ProcessDispatcher {

  static final int TYPE_UNKNOWN = -1;
  static final int TYPE_MAIN = 1;
  static final int TYPE_MMS = 2;
  static final int TYPE_PUSH = 3;
  private static int processType = TYPE_UNKNOWN;


  public interface Initializer {
    void initialize(Application application);
  }

  public static void init(Application application) {

    Context context = application.getApplicationContext();
    String processName = ProcessUtils.getProcessName(context);
    Initializer initializer = null;
    // A null name, or one equal to the package name, means the main process; otherwise the suffix
    // decides. A name ending in pushservice, or one matching nothing, falls back to
    // BaseInitializer.
    if (processName == null || LText.equal(context.getPackageName(), processName)) {
      processType = TYPE_MAIN;
      initializer = new MainInitializer();
    } else if (processName.endsWith("mms")) {

      processType = TYPE_MMS;
      initializer = new MmsInitializer();
    } else if (processName.endsWith("pushservice")) {

      processType = TYPE_PUSH;
    } else {
      processType = TYPE_UNKNOWN;
    }

    if (initializer == null) {
      initializer = new BaseInitializer();
    }
    initializer.initialize(application);
  }

  public static boolean isMainProcess() {
    return processType == TYPE_MAIN;
  }

  public static boolean isMmsProcess() {
    return processType == TYPE_MMS;
  }

  public static int getProcessType() {
    return processType;
  }
}

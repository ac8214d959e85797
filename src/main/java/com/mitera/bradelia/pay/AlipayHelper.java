/*
 * Starts an Alipay payment on a worker thread and reports its outcome on the main thread. pay
 * switches the SDK to its sandbox in debug builds, then PayRunnable makes the blocking payV2 call,
 * wraps the returned map in PayResult and posts a PayResultNotifier to the main handler. The
 * notifier broadcasts the success flag to this app's own package and toasts the memo on failure.
 */
package com.mitera.bradelia.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.Map;

public class AlipayHelper {

  public static void pay(final Activity activity, String orderInfo) {
    if (App.get().isDebug()) {
      EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
    }
    // A fresh thread is started for each call because payV2 below blocks until the payment flow
    // ends.
    new Thread(new PayRunnable(activity, orderInfo)).start();
  }

  private static class PayRunnable implements Runnable {

    private Activity activity;
    private String orderInfo;

    PayRunnable(Activity activity, String orderInfo) {
      this.activity = activity;
      this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
      PayTask alipay = new PayTask(activity);
      Map<String, String> result = alipay.payV2(orderInfo, true);
      PayResult payResult = new PayResult(result);
      ThreadUtils.getMainHandler().post(new PayResultNotifier(payResult));

    }
  }

  private static class PayResultNotifier implements Runnable {
    private PayResult payResult;

    PayResultNotifier(PayResult payResult) {
      this.payResult = payResult;
    }

    @Override
    public void run() {
      // Only the status string "9000" counts as success; every other status is reported as a
      // failure.
      boolean isPaySuccess = LText.equal(payResult.getResultStatus(), "9000");
      Context context = App.get().getApplicationContext();
      Intent intent = new Intent();
      intent.setAction(AppConstants.receiverWxPayResultAction);
      intent.setPackage(context.getPackageName());
      intent.putExtra(AppConstants.dataInt, 2);
      intent.putExtra(AppConstants.dataBoolean, isPaySuccess);
      intent.addFlags(32);
      context.sendBroadcast(intent);

      // The memo toast is shown only on failure, and only when the memo is non-empty.
      if (!isPaySuccess && !LText.empty(payResult.getMemo())) {
        T.ss(payResult.getMemo());
      }
    }
  }
}

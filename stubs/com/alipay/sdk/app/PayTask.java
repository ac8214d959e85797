/*
 * Stand-in for Alipay's SDK com.alipay.sdk.app.PayTask (not served by any registry). Payment is
 * not rebuilt and nothing is ever paid: payV2 answers "unpaid" (resultStatus 6001, the user left
 * the payment). Only a test's own call to setAnswerForTest may set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "");
        result.put("memo", UNPAID.equals(answer) ? "Payment not made" : "");
        return result;
    }

    /** For tests only: the status the next payments answer; null restores "unpaid". */
    public static void setAnswerForTest(String resultStatus) {
        answer = resultStatus != null ? resultStatus : UNPAID;
    }
}

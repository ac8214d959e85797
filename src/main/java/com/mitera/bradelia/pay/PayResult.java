/*
 * Wraps the map returned by an Alipay payment into three read-only strings. A null map, or a
 * missing key, leaves the matching value null.
 */
package com.mitera.bradelia.pay;

import java.util.Map;

/**
 * Alipay's answer to a payment (PayTask.payV2): its status ("9000" paid), result and memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> raw) {
        resultStatus = raw == null ? null : raw.get("resultStatus");
        result = raw == null ? null : raw.get("result");
        memo = raw == null ? null : raw.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}

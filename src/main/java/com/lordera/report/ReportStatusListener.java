/*
 * Outcome callback a ReportCallback gets to signal report success or failure.
 */
package com.lordera.report;

public interface ReportStatusListener {
    void onSuccess();
    void onFailure();
}

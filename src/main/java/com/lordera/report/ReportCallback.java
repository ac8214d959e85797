/*
 * Report hook receiving a user id and a status listener.
 */
package com.lordera.report;

public interface ReportCallback {
    void onReport(String userId, ReportStatusListener listener);
}

package com.mitera.bradelia.module.interview.detail;

import com.mitera.bradelia.common.ProgressView;

/**
 * Contract for an interview list screen. It adds status, warning, tip and tag members to
 * ProgressView.
 */
public interface InterviewListView extends ProgressView {

    void showListStatus(int resId);

    void showListState(boolean showWarning, String text);

    void showListTip(String text);

    String getListTag();
}

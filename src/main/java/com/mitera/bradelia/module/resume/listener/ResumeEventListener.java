/*
 * Callback for resume broadcasts: a friend's reject status and a created friend's id.
 */
package com.mitera.bradelia.module.resume.listener;

/**
 * 处理简历interface
 */
public interface ResumeEventListener {
    void onStatusReceived(boolean isReject, long friendId);

    void onIdReceived(long friendId);
}

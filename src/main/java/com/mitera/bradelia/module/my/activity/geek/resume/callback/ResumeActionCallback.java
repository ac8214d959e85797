package com.mitera.bradelia.module.my.activity.geek.resume.callback;

/**
 * Two signals: the resume list needs reloading, or the data is ready.
 */
public interface ResumeActionCallback {
    void onRefreshNeeded();

    void onDataReady();
}

package com.mitera.bradelia.module.my.activity.geek.resume.callback;

/**
 * Two signals: a create attempt failed, or the data is ready.
 */
public interface ResumeActionCallback {
    void onCreateFailed();

    void onDataReady();
}

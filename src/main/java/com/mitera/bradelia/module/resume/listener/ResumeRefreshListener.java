package com.mitera.bradelia.module.resume.listener;

/**
 * Asks the resume screen to load the resume again.
 */
public interface ResumeRefreshListener {
    void onRefresh();
}

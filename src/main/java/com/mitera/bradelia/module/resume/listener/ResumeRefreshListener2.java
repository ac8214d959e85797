package com.mitera.bradelia.module.resume.listener;

/**
 * Asks a geek's resume page (or its load-failed row) to load the resume again.
 */
public interface ResumeRefreshListener2 {
    void onRefresh();
}

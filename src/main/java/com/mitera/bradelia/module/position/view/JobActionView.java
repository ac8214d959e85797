package com.mitera.bradelia.module.position.view;

/**
 * Callbacks for closing, opening and extending a job, tapping a related job, retrying a failed
 * load and expanding the description.
 */
public interface JobActionView {

    void onCloseJob(long jobId, int status);

    void onExtendJob(long jobId);

    void onOpenJob(long jobId, int status);

    void showProgress();

    void onRetryLoad();

    void onDescriptionExpanded();
}

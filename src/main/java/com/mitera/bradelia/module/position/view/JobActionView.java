package com.mitera.bradelia.module.position.view;

/**
 * Callbacks for job status changes, closing, opening, deletion and progress.
 */
public interface JobActionView {

    void onJobStatusChanged(long jobId, int status);

    void onJobClosed(long jobId);

    void onJobOpened(long jobId, int status);

    void showProgress();

    void hideProgress();

    void onDeleteSuccess();
}

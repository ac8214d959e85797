package com.mitera.bradelia.module.position.receiver;

/**
 * Position update、close、delete action
 */
public interface PositionActionListener {
    /**
     * update action
     *
     * @param jobId
     */
    void onJobUpdated(long jobId);

    /**
     * close action
     *
     * @param jobId
     */
    void onJobClosed(long jobId);

    /**
     * delete action
     *
     * @param jobId
     */
    void onJobDeleted(long jobId);
}

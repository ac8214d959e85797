package net.bradelia.base;

/**
 * Callback of a FileDownloadRequest: onSuccess or onFial, with the API error logging of
 * BaseFileDownloadCallback.
 */
public abstract class FileDownloadCallback extends BaseFileDownloadCallback {
}

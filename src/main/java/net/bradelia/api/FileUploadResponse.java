/*
 * Upload reply: a status, the stored file's URL and size, and a tinyUrl.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class FileUploadResponse extends HttpResponse{
    public int status;
    public String url;
    public long fileSize;
    public String tinyUrl;
}

/*
 * Reply to AttachmentResumeCheckingRequest: the canPreview flag and jumpURL.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class AttachmentResumeCheckingResponse extends HttpResponse {
    public boolean canPreview;
    public String jumpURL;
}

/*
 * Gives emailResumeId, a long id for the resume sent by email.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class UploadViaEmailResponse extends HttpResponse {
    public long emailResumeId;
}

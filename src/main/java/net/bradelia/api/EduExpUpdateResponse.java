/*
 * Reply to an education edit: the entry id plus share text and link.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class EduExpUpdateResponse extends HttpResponse{
    public long eduId;
    public String shareText;
    public String shareUrl;
}

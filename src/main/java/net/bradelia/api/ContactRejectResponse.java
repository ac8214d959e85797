/*
 * Reject result: a boolean mark flag and markTip, a text tip.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class ContactRejectResponse extends HttpResponse {
    public boolean mark;
    public String markTip;
}

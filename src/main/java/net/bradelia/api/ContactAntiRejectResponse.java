/*
 * Holds a single boolean, unmark, returned when a contact reject is undone.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class ContactAntiRejectResponse extends HttpResponse {
    public boolean unmark;
}

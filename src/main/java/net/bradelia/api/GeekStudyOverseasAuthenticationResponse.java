/*
 * One int, needGuide, returned by the study-overseas authentication call.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GeekStudyOverseasAuthenticationResponse extends HttpResponse {
    public int needGuide;
}

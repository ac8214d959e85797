/*
 * Outcome of claiming a recruit gift: an int result code and resmsg text, with isObtainSuccess
 * testing the code.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class ObtainRecruitGiftResponse extends HttpResponse {
    public int result;
    public String resmsg;

    /** result 1: the gift was obtained. */
    public boolean isObtainSuccess() {
        return result == 1;
    }
}

/*
 * Wraps one recruit gift bean. hasData is false only when result is null, and it does not look
 * inside the bean.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerRecruitGiftBean;
import net.bradelia.base.HttpResponse;

public class GetRecruitGiftResponse extends HttpResponse {
    public ServerRecruitGiftBean result;

    public boolean hasData() {
        return result != null;
    }
}

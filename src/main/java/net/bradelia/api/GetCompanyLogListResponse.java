/*
 * Company log entries, one page per reply, with hasMore marking further pages.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerCompanyLogBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetCompanyLogListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerCompanyLogBean> logList;
}

/*
 * A page of company users with the company name, hasMore, and a hasDiffComUser flag.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerComUserInfoBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetCompanyColleagueListResponse extends HttpResponse {
    public boolean hasMore;
    public boolean hasDiffComUser;
    public String comName;
    public List<ServerComUserInfoBean> userInfoList;
}

/*
 * A page of job cards for the posted-resume list, with hasMore for paging.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GeekGetPostedResumeListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerJobCardBean> cardList;
}

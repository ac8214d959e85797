/*
 * One page of recommended job cards with tips, list ads, hasMore and nextDistance; also the type
 * of the geek.getRecJobList entry in GeekF1GetListBatchResponse.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerAdvertiseBean;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.HttpResponse;

public class GeekF1GetJobListResponse extends HttpResponse{
    public List<ServerJobCardBean> jobList;
    public String jobRecTips;
    public List<ServerAdvertiseBean> listAdList;
    public boolean hasMore;
    public int nextDistance;
}

/*
 * One page of the boss F1 list: geek cards, ad beans, a job-satisfaction feedback bean, and
 * hasMore for paging. It is also nested in the batch reply under boss.recommendExpectV2.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerAdvertiseBean;
import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerJobSatisfactionBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class BossF1GetGeekListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerAdvertiseBean> listAdList;
    public List<ServerGeekCardBean> geekList;
    public ServerJobSatisfactionBean bossF1Feedback;
}

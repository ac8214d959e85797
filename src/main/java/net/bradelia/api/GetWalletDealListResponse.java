/*
 * Same shape as GetBeanDealListResponse, with hasMore and a ServerDealBean list, for wallet deals.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerDealBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetWalletDealListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerDealBean> beanList;
}

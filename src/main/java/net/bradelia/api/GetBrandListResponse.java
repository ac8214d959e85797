/*
 * A page of brand list items, with a hasMore flag like the other paged lists.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerBrandListItemBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetBrandListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerBrandListItemBean> brandList;
}

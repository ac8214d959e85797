/*
 * Holds the friend base info reply: the info list, a fold text, a deleted flag, an identity, a top
 * count and a user id.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerContactBaseInfoBean;
import net.bradelia.base.HttpResponse;

public class GetContactBaseInfoListResponse extends HttpResponse {
    public List<ServerContactBaseInfoBean> baseInfoList;
    public String foldText;
    public boolean hasDeleted;
    public int identity;
    public int topCount;
    public long userId;
}

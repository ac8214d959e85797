/*
 * Reply to AddOrUpdateSocialContactRequest: the user's social contacts as ServerSocialContactBean
 * items.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerSocialContactBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class AddOrUpdateSocialContactResponse extends HttpResponse {
    public List<ServerSocialContactBean> socialContactList;
}

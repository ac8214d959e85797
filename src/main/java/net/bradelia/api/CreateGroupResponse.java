/*
 * Wraps the group info bean that comes back when a group is created.
 */
package net.bradelia.api;

import com.lordera.util.GsonHolder;

import net.bradelia.api.bean.ServerGroupInfoBean;
import net.bradelia.base.HttpResponse;

/**
 * 创建群
 */
public class CreateGroupResponse extends HttpResponse {
    public ServerGroupInfoBean group;

    /**
     * Renders only the group field as JSON through the shared Gson, leaving out anything inherited
     * from HttpResponse; a null group renders as the text null.
     */
    @Override
    public String toString() {
        return GsonHolder.getGson().toJson(group);
    }
}

/*
 * Response holding the boss's media beans, alongside the inherited status code.
 */
package net.bradelia.base;

import java.util.List;

import net.bradelia.api.bean.ServerBossMediaBean;

public class GetBossMediaResponse extends HttpResponse {
    private static final long serialVersionUID = 1023769970235148596L;
    public List<ServerBossMediaBean> medias;

}

/*
 * Holds one page of ServerGeekCardBean resumes, with hasMore carried as an int flag rather than a
 * boolean.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.base.HttpResponse;

public class GetGroupChatShareResumeListResponse extends HttpResponse {

    public int hasMore;
    public List<ServerGeekCardBean> resumes;
}

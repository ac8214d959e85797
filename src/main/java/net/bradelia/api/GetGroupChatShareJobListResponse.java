package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.HttpResponse;

/**
 * The jobs the user can share into a group, a page at a time, as GetGroupChatShareResumeListResponse
 * holds the resumes.
 */
public class GetGroupChatShareJobListResponse extends HttpResponse {

    public int hasMore;
    public List<ServerJobCardBean> jobs;
}

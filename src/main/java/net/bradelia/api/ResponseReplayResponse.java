/*
 * Auto-reply settings: an on/off flag, an int type, one uniform content text, and per-reason reply
 * beans.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerResponseReplayBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class ResponseReplayResponse extends HttpResponse {
    public boolean openAutoReply;
    public int autoReplyType;
    public String uniformContent;
    public List<ServerResponseReplayBean> reasonReplyList;
}

/*
 * A list of greeting word beans together with a templateId and an int status code.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerGreetingWordBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetGreetingWordsResponse extends HttpResponse {
    /**
     * 1: the greeting is sent.
     */
    public int status;
    public long templateId;
    public List<ServerGreetingWordBean> greetingList;
}

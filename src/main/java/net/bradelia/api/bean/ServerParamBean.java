/*
 * Carries user, job and expect ids with secretUid, from, tag, lid and a hasMoreData flag.
 */
package net.bradelia.api.bean;

public class ServerParamBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long userId;
    public String secretUid;
    public long jobId;
    public long expectId;
    public int from;
    public String tag;
    public boolean hasMoreData;
    public String lid;
}

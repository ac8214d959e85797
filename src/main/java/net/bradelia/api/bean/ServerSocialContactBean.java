package net.bradelia.api.bean;

/**
 * One social home page of the user, as user/addOrUpdateUserSocialContact takes and returns it.
 */
public class ServerSocialContactBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long socialContactId;
    public int type;
    public String url;
}

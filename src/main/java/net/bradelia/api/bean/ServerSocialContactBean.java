package net.bradelia.api.bean;

public class ServerSocialContactBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;
}

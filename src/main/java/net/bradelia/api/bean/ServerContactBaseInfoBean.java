package net.bradelia.api.bean;

public class ServerContactBaseInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;
}

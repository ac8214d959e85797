package net.bradelia.api.bean;

public class ServerCheckUserInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String tip;
    public String confirmText;
    public int editStatus;

    /** editStatus 1: the name may be changed now. */
    public boolean canEdit() {
        return editStatus == 1;
    }
}

package com.mitera.bradelia.module.main.entity;

import java.io.Serializable;

/**
 * One row of the "me" tab's dynamic bar (user/getDynamicBarV2), read with Gson. sysUserIds lists
 * the system accounts, comma separated, whose unread messages the row counts.
 */
public class BarItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int groupId;
    public String key;
    public String title;
    public String subTitle;
    public String url;
    public String noticeImgUrl;
    public String sysUserIds;

    public String getKey() {
        return key;
    }
}

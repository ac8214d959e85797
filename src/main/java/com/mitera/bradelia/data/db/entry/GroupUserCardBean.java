package com.mitera.bradelia.data.db.entry;

import com.google.gson.Gson;
import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Table;

/**
 * My own group card: the name, position and company that group chats show for me
 * (group/getGroupCard). Kept in the app database by GroupCardStore.
 */
@Table("GroupUserCard")
public class GroupUserCardBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public long userId;
    public int identity;
    public String name;
    public String position;
    public String company;
    public String avatarUrl;
    public String signature;
    public int certification;
    /** 0 when the card has been filled in, 1 while it is not. */
    public int initFlag;
    public int black;

    public boolean isCertificate() {
        return certification == 1;
    }

    public boolean isGroupCardComplete() {
        return initFlag == 0;
    }

    public static GroupUserCardBean fromJson(String json) {
        return new Gson().fromJson(json, GroupUserCardBean.class);
    }
}

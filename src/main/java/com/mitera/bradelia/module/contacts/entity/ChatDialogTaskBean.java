package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 * A dialog the chat server asked to show later (type 9, or 10 with the location), kept until
 * endTime for the user and role it was meant for.
 */
@Table("ChatDialogTask")
public class ChatDialogTaskBean extends BaseEntityAuto {

    private static final long serialVersionUID = 1L;

    public long uid;
    public int role;
    public int type;
    public String title;
    public String desc;
    public String leftButton;
    public String leftProtocol;
    public String rightButton;
    public String rightProtocol;
    public String pointStatics;
    public long endTime;

    public static void save(ChatDialogTaskBean task) {
        App.get().db().save(task);
    }

    public static List<ChatDialogTaskBean> queryAll(long uid, int role, int type) {
        return App.get().db().query(new QueryBuilder<>(ChatDialogTaskBean.class)
                .where("uid=? AND role=? AND type=?", uid, role, type));
    }

    public static void deleteAll(List<ChatDialogTaskBean> tasks) {
        for (ChatDialogTaskBean task : tasks) {
            App.get().db().delete(task);
        }
    }
}

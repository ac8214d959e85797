/*
 * Maps the ScreenAdvert table through the app's ORM; each row holds one advert's photo, target and
 * showTime.
 */
package com.mitera.bradelia.module.launcher.entity;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import java.util.List;

/** A full-screen launch advert kept in the local database (ScreenAdvertWork picks one). */
@Table("ScreenAdvert")
public class ScreenAdvertBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;

    public String photo;
    public String target;
    public int showTime;

    /**
     * Returns every stored row, with no filter or ordering.
     */
    public static List<ScreenAdvertBean> queryAllDatabase() {
        return App.get().db().query(new QueryBuilder<ScreenAdvertBean>(ScreenAdvertBean.class));
    }
}

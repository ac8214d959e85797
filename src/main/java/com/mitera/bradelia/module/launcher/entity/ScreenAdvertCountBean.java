/*
 * Maps the ScreenAdvertCount table through the app's ORM: rows are read all at once and written
 * back one bean at a time.
 */
package com.mitera.bradelia.module.launcher.entity;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import java.util.List;

/** How often a launch advert was shown, and on which day (aid is the advert's id). */
@Table("ScreenAdvertCount")
public class ScreenAdvertCountBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;

    public long aid;
    public int showType;
    public int showCount;
    public int showOffCount;
    public long showDate;

    /**
     * Returns all rows unfiltered; matching a row to its advert by aid is left to the caller.
     */
    public static List<ScreenAdvertCountBean> queryAllDatabase() {
        return App.get().db().query(new QueryBuilder<ScreenAdvertCountBean>(ScreenAdvertCountBean.class));
    }

    /**
     * Hands the bean to the ORM's save on the app database.
     */
    public static void saveDatabase(ScreenAdvertCountBean bean) {
        App.get().db().save(bean);
    }
}

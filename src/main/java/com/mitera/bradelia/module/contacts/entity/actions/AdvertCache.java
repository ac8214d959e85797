/*
 * Keeps adverts in the app database and finds the one to show now. saveAdvert empties the advert
 * table before saving, so afterwards only the new advert is stored. getCurrentAdvert picks the
 * newest unshown advert whose time window covers the current clock. clearAdverts empties the
 * table.
 */
package com.mitera.bradelia.module.contacts.entity.actions;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.contacts.entity.AdvertBean;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import java.util.List;

public class AdvertCache {

    private static AdvertCache instance = new AdvertCache();

    private AdvertCache() {

    }

    public static AdvertCache getInstance() {
        return instance;
    }

    /**
     * A null advert returns -1 and leaves the table untouched; otherwise the result of db.save is
     * returned.
     */
    public long saveAdvert(AdvertBean advert) {
        if (advert == null) {
            return -1;
        }

        DataBase db = App.get().db();
        long advertCount = db.queryCount(AdvertBean.class);
        if (advertCount > 0) {
            db.deleteAll(AdvertBean.class);
        }

        return db.save(advert);
    }

    public AdvertBean getCurrentAdvert() {
        QueryBuilder builder = new QueryBuilder(AdvertBean.class);
        long currentTime = System.currentTimeMillis();
        // Both bounds are strict, so an advert matches only when startTime < now < endTime;
        // isShowed is compared with the text 'false'.
        String whereStr = "isShowed='false' AND startTime<" + currentTime + " AND endTime>" + currentTime;
        builder.where(whereStr, null);
        builder.appendOrderDescBy("id");
        List<AdvertBean> list = App.get().db().query(builder);
        // Sorting by id descending makes the highest id win; no match gives null.
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    public void clearAdverts() {
        App.get().db().deleteAll(AdvertBean.class);
    }
}

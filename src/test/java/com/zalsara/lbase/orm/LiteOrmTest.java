/*
 * Checks that LiteOrm keeps and reads back a LevelBean tree. The test opens a new database, saves
 * two top-level beans, one of which carries a district with a street under it, and then queries by
 * parentId 7. The three-tier cascade query must rebuild the whole tree. A plain query must return
 * the same bean with no children. The row count must cover all four beans.
 */
package com.zalsara.lbase.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.application.LApplication;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Basic data (cities, positions) is kept as a LevelBean tree: saving the top level saves the
 * children under their parent's row id, and the 3-tier query by parentId reads the tree back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LApplication.class)
public class LiteOrmTest {

    @Test
    public void savesTreeAndReadsItBackByParent() {
        // File orm-test.db at version 1.
        DataBase db = LiteOrm.newInstance(new DataBaseConfig(RuntimeEnvironment.getApplication(),
                "orm-test.db", 1, null));
        LevelBean city = new LevelBean(101, "City");
        city.parentId = 7;
        LevelBean district = new LevelBean(10101, "District");
        // Street and District get no parentId here; their link to the parent comes from saving the
        // tree.
        district.subLevelModeList.add(new LevelBean(1010101, "Street"));
        city.subLevelModeList.add(district);
        LevelBean other = new LevelBean(102, "Other city");
        other.parentId = 8;

        // save returns 2, the top-level objects in the list, although four rows are written.
        assertEquals(2, db.save(Arrays.asList(city, other)));

        QueryBuilder<LevelBean> qb = new QueryBuilder<>(LevelBean.class);
        qb.where("parentId = ?", new Object[]{7L});
        List<LevelBean> list = db.query3TierCascade(qb);
        assertEquals(1, list.size());
        assertEquals("City", list.get(0).name);
        LevelBean readDistrict = list.get(0).subLevelModeList.get(0);
        assertEquals(10101, readDistrict.code);
        assertEquals("Street", readDistrict.subLevelModeList.get(0).name);
        // 4 = City, District, Street and Other city.
        assertEquals(4, db.queryCount(LevelBean.class));
        // A plain query loads City alone: its subLevelModeList stays empty, and only the cascade
        // query fills it.
        assertTrue(db.query(new QueryBuilder<>(LevelBean.class).where("parentId = ?", 7L)).get(0)
                .subLevelModeList.isEmpty());
    }
}

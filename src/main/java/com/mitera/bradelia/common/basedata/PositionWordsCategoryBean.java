/*
 * Row of the "PositionWords" ORM table that links a caller-assigned position id, the primary key,
 * to one category id.
 */
package com.mitera.bradelia.common.basedata;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.io.Serializable;

@Table("PositionWords")
public class PositionWordsCategoryBean implements Serializable {

    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public long positionId;
    public long categoryId;

}

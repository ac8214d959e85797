/*
 * Maps one key/value string pair onto the "Extra" ORM table, with extKey as a primary key that the
 * caller must assign.
 */
package com.mitera.bradelia.common.basedata;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.io.Serializable;

@Table("Extra")
public class ExtraDataBean implements Serializable {
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public String extKey;
    public String extValue;
}

/*
 * Row of the "WorkCategory" ORM table that holds a words string under a long id the caller assigns
 * as the primary key.
 */
package com.mitera.bradelia.common.basedata;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.io.Serializable;

@Table("WorkCategory")
public class WorkCategorywordsBean implements Serializable {

    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public long id;
    public String words;

}

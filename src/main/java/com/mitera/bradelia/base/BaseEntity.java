package com.mitera.bradelia.base;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * Base of the app's entities: serializable, with the row id that the ORM assigns when the entity
 * is kept in a table.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;
}

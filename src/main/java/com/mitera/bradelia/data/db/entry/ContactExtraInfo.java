package com.mitera.bradelia.data.db.entry;

import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Table;

/**
 * Extra data kept on a contact of the account (myId, myRole).
 */
@Table("ContactExtra")
public class ContactExtraInfo extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public long myId;
    public int myRole;
    public long friendId;
    public String dangerousHintMessage;
}

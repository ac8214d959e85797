/*
 * Holds one row of the ChatReader table, pairing a message id with its read time, both users' ids,
 * the own role and a send-success flag.
 */
package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

@Table("ChatReader")
public class ChatReaderBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;
    public long readerTime;
    public long messageId;
    public long myUserId;
    public int myRole;
    public long friendUserId;
    public boolean sendSuccess;
}

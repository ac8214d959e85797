package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;
import java.util.List;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatAtBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Long> uids;
}

package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatVideoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public int type;
    public int status;
    public int duration;
}

package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;
import java.util.Map;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatIQBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String query;
    public Map<String, String> params;
}

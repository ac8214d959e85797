package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatUserExperience implements Serializable {

    private static final long serialVersionUID = 1L;

    public String organization;
    public String occupation;
    public String startDate;
    public String endDate;
    public int type;
}

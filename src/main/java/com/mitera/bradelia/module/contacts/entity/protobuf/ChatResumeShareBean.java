package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatResumeShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public ChatUserInfoModel user;
    public long expectId;
    public String position;
    public String salary;
    public String location;
    public String applyStatus;
    public String age;
    public String experience;
    public String education;
    public String url;
    public String lid;
}

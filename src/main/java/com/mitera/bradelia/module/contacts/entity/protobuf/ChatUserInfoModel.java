package com.mitera.bradelia.module.contacts.entity.protobuf;

/**
 * A chat user with the details shown on job and resume cards.
 */
public class ChatUserInfoModel extends ChatUserBean {

    private static final long serialVersionUID = 1L;

    public int sex;
}

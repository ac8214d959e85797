package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatJobBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String title;
    public String company;
    public String salary;
    public String url;
    public String positionClassName;
    public String experience;
    public String education;
    public String city;
    public String bossPositionName;
    public String lid;
    public String stage;
    public String bottomText;
    public String jobLabel;
    public long bossId;
    /**
     * Bits of what the boss profile holds: 1 basic info, 2 answered questions, 4 media.
     */
    public int profileFlags;
    public ChatUserInfoModel bossInfo;
}

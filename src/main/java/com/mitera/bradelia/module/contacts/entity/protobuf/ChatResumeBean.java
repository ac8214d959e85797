/*
 * Holds the resume card that a chat message can carry: the candidate as a ChatUserInfoModel, the
 * wanted position and salary, labels, and work history as ChatUserExperience entries. It is
 * Java-serialized together with ChatMessageBodyBean.
 */
package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;
import java.util.List;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatResumeBean implements Serializable {

    /**
     * Changing this value makes copies serialized earlier fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public long id;
    public ChatUserInfoModel userInfo;
    public String description;
    public String city;
    public String positionName;
    public String advantage;
    public String lid;
    public String expSalary;
    public String workAge;
    public String firstText;
    public String secondText;
    public String education;
    public String age;
    /**
     * Serialized with the bean, so the list assigned here must be a serializable implementation
     * such as ArrayList.
     */
    public List<String> labels;
    public List<ChatUserExperience> experiences;
    public String positionCategory;
    public String jobSalary;
    public String bottomText;
    public String applyStatus;
    public long jobId;
    public String securityId;
}

package com.mitera.bradelia.module.contacts.entity;

import java.io.Serializable;

/**
 * A boss's job card in the job seeker's chat card list.
 */
public class ChatCardBossBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public long jobId;
    public String name;
    public String title;
    /**
     * Index of the default head image, used when there is no photo.
     */
    public int headImg;
    public String tinyUrl;
    public String lastChatMessage;
    public String brandName;
    public String stageName;
    public String locationName;
    public String experienceName;
    public String degreeName;
    public String postDescription;
    public String positionName;
    public String salaryName;
    public String lureKeywords;
    /**
     * Set when the boss has not answered the seeker yet.
     */
    public boolean notAnswer;

    public boolean isNeedShowNotAnswer() {
        return notAnswer;
    }
}

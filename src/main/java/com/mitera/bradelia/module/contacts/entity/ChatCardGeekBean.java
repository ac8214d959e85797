package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.WorkBean;

import java.io.Serializable;
import java.util.List;

/**
 * A job seeker's card in the boss's chat card list.
 */
public class ChatCardGeekBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The job the seeker applied for.
     */
    public static class ApplyJob implements Serializable {
        private static final long serialVersionUID = 1L;

        public long jobId;
        public String positionName;
    }

    public long userId;
    public long expectId;
    public String name;
    /**
     * Index of the default head image, used when there is no photo.
     */
    public int headImg;
    public String tinyUrl;
    public String lastChatMessage;
    public String salaryName;
    public String locationName;
    public String workYearsDesc;
    public String degreeName;
    public ApplyJob applyJob;
    public List<WorkBean> workExperienceList;
    public List<EduBean> eduExperienceList;
    /**
     * Set when the seeker has not answered the boss yet.
     */
    public boolean notAnswer;

    public boolean isNeedShowNotAnswer() {
        return notAnswer;
    }
}

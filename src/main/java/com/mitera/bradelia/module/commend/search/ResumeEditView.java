package com.mitera.bradelia.module.commend.search;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;

import java.util.List;

/**
 * Screen contract for showing a geek's resume as GeekDetailLoader loads it. It extends
 * ProgressView, so the same view also handles progress display.
 */
public interface ResumeEditView extends ProgressView {
    void setEduVisible(int visible);

    void setUserDescription(String description);

    void setSocialVisible(int visible);

    void setExpectPosition(String position);

    void setExpectSalary(String salary);

    void setExpectIndustry(String industry);

    void setWorkTitle(String title);

    /**
     * The int the set...Visible calls take is a View visibility (View.VISIBLE or View.GONE).
     */
    void setProjectVisible(int visible);

    void setDegreeName(String degreeName);

    void setWorkVisible(int visible);

    void setWorkExpDesc(String workExpDesc);

    void setSocialList(List<SocialBean> list);

    void setExpectVisible(int visible);

    void setExpectLocation(int visible, String location);

    void setWorkEduDesc(String workEduDesc);

    void setEduList(List<EduBean> list);

    void setUserInfoVisible(int visible);

    void setActiveTime(int visible, String activeTimeDesc);

    void setAgeDesc(String ageDesc);

    void setProjectList(List<ProjectBean> list);

    void setLoadState(int state);

    void setWage(int visible, String wage);

    void setApplyStatus(String applyStatus);

    /**
     * Receives the user's name; the caller passes 0 for both ints.
     */
    void setUserName(String userName, int workStart, int workEnd);

    void setWorkList(List<WorkBean> list);
}

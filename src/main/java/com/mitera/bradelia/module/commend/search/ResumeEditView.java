package com.mitera.bradelia.module.commend.search;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;

import java.util.List;

/**
 * Screen contract for editing a resume. It extends ProgressView, so the same view also handles
 * progress display.
 */
public interface ResumeEditView extends ProgressView {
    void setAvatarIndex(int code);

    void setAvatarUrl(String tinyImg);

    void setGenderOption(int option);

    void setNameText(String name);

    void setPhoneText(String mobile);

    void setEmailText(String email);

    void setIntroText(String intro);

    /**
     * Delete and update calls take the item's list position, so they must match the order of the
     * list last set.
     */
    void deleteItem(int position);

    void showItemError(String msg);

    void deleteSocial(int position);

    void showSocialError(String msg);

    void setSocialList(List<SocialBean> list);

    void deleteEdu(int position);

    void updateEduName(int position, String name);

    void showEduError(String msg);

    void setEduList(List<EduBean> list);

    void deleteProject(int position);

    void updateProjectName(int position, String name);

    void showProjectError(String msg);

    void setProjectList(List<ProjectBean> list);

    void deleteWork(int position);

    void updateWorkName(int position, String name);

    void showWorkError(String msg);

    /**
     * Receives the period text together with its start and end values.
     */
    void setWorkPeriod(String workPeriod, int workStart, int workEnd);

    void setWorkList(List<WorkBean> list);
}

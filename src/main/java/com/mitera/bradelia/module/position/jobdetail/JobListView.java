package com.mitera.bradelia.module.position.jobdetail;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.module.main.entity.JobBean;

/**
 * View contract for the screen of one of the boss's own jobs, driven by PositionDetailPresenter.
 */
public interface JobListView extends ProgressView {
    void showShareAction(int visibility);

    void setTitleText(String title);

    void showBottomAction(JobBean jobBean);

    void showEditAction(int visibility, JobBean jobBean);

    void refreshList();

    void showJobDetail();

    void setTitleAndSubtitle(String title, String subTitle);

    void setBannerAlpha(float alpha);

    void setInstructionUrl(int visibility, String url);
}

package com.mitera.bradelia.module.position.jobdetail;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.module.main.entity.JobBean;

/**
 * View contract for a list of jobs, filled one JobBean at a time.
 */
public interface JobListView extends ProgressView {
    void showTab(int tab);

    void setSubtitle(String advantage);

    void addJob(JobBean jobBean);

    void updateJobItem(int index, JobBean jobBean);

    void refreshList();

    void onCreateFailed();

    void setTitleAndSubtitle(String companyName, String title);

    void setBannerAlpha(float alpha);

    void showMessage(int foldTotalCount, String foldForwardHead);
}

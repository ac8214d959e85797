package com.mitera.bradelia.module.position.view;

import com.mitera.bradelia.common.ProgressView;

import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

/**
 * View contract for competitive info, with the company, boss, load-failed and description row
 * callbacks and the top-insert callback of the job list.
 */
public interface CompetitiveInfoView extends ProgressView {

    void showCompetitiveInfo(ServerCompetitiveInfoBean competitiveInfo);

    void onCompanyInfoClick();

    void onBossClick();

    void onRetryLoad();

    void onTopItemsInserted();

    void onDescriptionExpanded();
}

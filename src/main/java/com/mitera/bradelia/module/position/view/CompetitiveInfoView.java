package com.mitera.bradelia.module.position.view;

import com.mitera.bradelia.common.ProgressView;

import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

/**
 * View contract for competitive info, with loading, empty, error and retry states.
 */
public interface CompetitiveInfoView extends ProgressView {

    void showCompetitiveInfo(ServerCompetitiveInfoBean competitiveInfo);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showError();

    void retry();
}

package com.mitera.bradelia.module.position.jobdetail;

import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.position.view.CompetitiveInfoView;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

/**
 * View contract for the lite job page, driven by JobDetailLitePresenter.
 */
public interface JobLiteView extends CompetitiveInfoView {

    void setParam(ParamBean param);

    void setJobDetail(GetJobDetailResponse response);

    void showTab(int tab);

    /**
     * The presenter passes id 0 for the favorite icon.
     */
    void setActionIcon(int id, int resId);

    void setShareEnabled(boolean enabled);

    void setCount(int views);

    void setFavorite(boolean isFavorite);

    void showSuccessView();

    void showContactDialog();

    void startFastChat();


    void onTopItemsInserted();

    void onTitleChatPrimaryClick();

    void onTitleChatSecondaryClick();

    void onDescriptionExpand();

    void onCompanyInfoClick();

    void onCompetitiveClick(ServerCompetitiveInfoBean competitiveInfo);

    void onRetryLoad();
}

/*
 * Declares the compact job screen that JobDetailLitePresenter works with, adding to
 * CompetitiveInfoView setters for the launch params and response, visibility and enable toggles
 * for header and bottom actions, and click hooks for chat, the description and competitive info.
 */
package com.mitera.bradelia.module.position.jobdetail;

import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.position.view.CompetitiveInfoView;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

public interface JobLiteView extends CompetitiveInfoView {

    void setParam(ParamBean param);

    void setJobDetail(GetJobDetailResponse response);

    void showShareAction(int visibility);

    /**
     * The presenter passes View.VISIBLE with the favorite icon.
     */
    void showFavorAction(int visibility, int resId);

    void setActionsEnabled(boolean enabled);

    void showReportAction(int visibility);

    void setBottomEnabled(boolean enabled);

    void showSuccessView();

    void showContactDialog();

    void startFastChat();

    void onTitleChatPrimaryClick();

    void onTitleChatSecondaryClick();

    void onDescriptionExpand();

    void onCompetitiveClick(ServerCompetitiveInfoBean competitiveInfo);
}

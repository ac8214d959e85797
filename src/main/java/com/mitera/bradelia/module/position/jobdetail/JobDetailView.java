/*
 * Declares what JobDetailPresenter needs from its screen: progress dialogs through ProgressView,
 * plus setters for the favorite icon, bottom action state, friend button and header visibility.
 */
package com.mitera.bradelia.module.position.jobdetail;

import com.mitera.bradelia.common.ProgressView;

public interface JobDetailView extends ProgressView {

    void showShareAction(int visibility);

    void showCallFeedback(int phase, String userName);

    void setBannerAlpha(float alpha);

    void showFavorAction(int visibility, int resId);

    /**
     * Receives the two oneKeyResumeInfo flags, both false when no response is loaded.
     */
    void updateActionState(boolean isResumeSent, boolean isTopCard);

    void showReportAction(int visibility);

    void setTitleText(String title);

    void setActionsEnabled(boolean enabled);

    void setBottomEnabled(boolean enabled);

    void resetBottomActions();

    void setFriendButton(boolean flag);

}

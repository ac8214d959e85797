package com.mitera.bradelia.module.position.jobdetail;

import com.mitera.bradelia.common.ProgressView;

/**
 * View contract for the job detail page, driven by JobDetailPresenter.
 */
public interface JobDetailView extends ProgressView {

    void showTab(int tab);

    void showMessage(int foldTotalCount, String foldForwardHead);

    void setBannerAlpha(float alpha);

    void setActionIcon(int id, int resId);

    /**
     * Both values are false when no one-key info is loaded.
     */
    void updateActionState(boolean isResumeSent, boolean isTopCard);

    void setCount(int visited);

    void setSubtitle(String message);

    void setShareEnabled(boolean enabled);

    void setFavorite(boolean isFavorite);

    void onCreateFailed();

    void setFriendButton(boolean flag);

}

/*
 * Callbacks needed by ResumeQuickActions. Of these, it calls only showFavorAction after a like
 * changes and the inherited dismissProgressDialog after a share.
 */
package com.mitera.bradelia.module.resume.actions;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;

public interface ResumeQuickActionView extends ProgressView {
    void setTitleActionsClickable(boolean clickable);
    void setBottomEnabled(boolean enabled);

    void showTitleActions();
    void onTitleClick();
    void onRetryLoad();

    void showFavorAction(int visibility, boolean interested);

    void updateGeek(GeekBean geek);
    void updateParam(ParamBean param);

    void setTitleRes(int resId);
    void showToastRes(int resId);
}

/*
 * View contract filled by RightsBlockPresenter, with two rights-card slots of which bindPage fills
 * exactly one per call, plus a help URL and two button lists. As a ProgressView it also handles
 * progress dialogs.
 */
package com.mitera.bradelia.module.block.c;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.module.vip.view.BaseRightsView;

import java.util.List;

import net.bradelia.api.bean.ServerButtonBean;

public interface RightsBlockView extends ProgressView {
    void setAnimationText(String animationTitle, String animationHint);

    void setTitle(String title);

    void setHelpUrl(String helpUrl);

    void setAvatar(String avatar);

    void setUserName(String userName);

    void setShortDescs(SpannableStringBuilder shortDescSpanned, SpannableStringBuilder hlShortDescSpanned);

    /**
     * Filled only for templateId 5.
     */
    void setFirstRightsCard(BaseRightsView.RightsInfo rightsInfo);

    /**
     * Filled for every templateId other than 5.
     */
    void setSecondRightsCard(BaseRightsView.RightsInfo rightsInfo);

    void setDescription(SpannableString descriptionString);

    void setButtons(List<ServerButtonBean> list, List<ServerButtonBean> underlineList);
}

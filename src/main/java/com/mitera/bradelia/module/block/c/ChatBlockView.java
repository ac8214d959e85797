/*
 * View contract filled by ChatBlockPresenter. As a ProgressView it can also show and dismiss
 * progress dialogs, and it takes a list of price cards plus separate plain and underlined button
 * lists.
 */
package com.mitera.bradelia.module.block.c;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.mitera.bradelia.common.ProgressView;

import java.util.List;

import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerPriceCardBean;

public interface ChatBlockView extends ProgressView {
    void setTitle(String title);

    void setAnimationText(String animationTitle, String animationHint);

    void setAvatar(String avatar);

    void setUserName(String userName);

    void setHint(String hint);

    void setShortDescs(SpannableStringBuilder shortDescSpanned, SpannableStringBuilder hlShortDescSpanned);

    void setPriceCards(List<ServerPriceCardBean> list);

    void setBottomDesc(String bottomDesc);

    void setDescription(SpannableString descriptionString);

    /**
     * underlineList comes from the page's underlineButtonList.
     */
    void setButtons(List<ServerButtonBean> list, List<ServerButtonBean> underlineList);
}

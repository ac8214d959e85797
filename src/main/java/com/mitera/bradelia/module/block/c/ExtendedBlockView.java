/*
 * View contract filled by ExtendedBlockPresenter. Besides the shared header and description
 * setters, it takes a price title, label and current price text, a tag drawable, the upgrade text
 * with its visibility, and a list of description lines.
 */
package com.mitera.bradelia.module.block.c;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.mitera.bradelia.common.ProgressView;

import java.util.List;

import net.bradelia.api.bean.ServerButtonBean;

public interface ExtendedBlockView extends ProgressView{
    void setAnimationText(String animationTitle, String animationHint);

    void setTitle(String title);

    void setAvatar(String avatar);

    void setUserName(String userName);

    void setShortDescs(SpannableStringBuilder shortDescSpanned, SpannableStringBuilder hlShortDescSpanned);

    void setPriceTitle(String priceTitle);

    void setPriceLabel(String priceLabel);

    void setCurrentPriceDesc(String currentPriceDesc);

    void setBottomDesc(String bottomDesc);

    void setTagRes(int resId);

    /**
     * visibility is View.VISIBLE or View.GONE, as chosen by the presenter from the upgrade flag.
     */
    void setUpgradeDescWithVisibility(String upgradeDesc, int visibility);

    void setDescList(List<String> list);

    void setDescription(SpannableString descriptionString);

    void setButtons(List<ServerButtonBean> list, List<ServerButtonBean> underlineList);
}

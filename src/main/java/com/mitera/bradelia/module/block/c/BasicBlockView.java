/*
 * View contract that BasicBlockPresenter.bindPage drives, with one setter per page part, short
 * descriptions as prebuilt spans and a single price card.
 */
package com.mitera.bradelia.module.block.c;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.util.List;

import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerPriceCardBean;

public interface BasicBlockView {
    void setAnimationText(String animationTitle, String animationHint);

    void setTitle(String title);

    void setAvatar(String avatar);

    void setUserName(String userName);

    /**
     * Either builder may be null when the page lacks that description.
     */
    void setShortDescs(SpannableStringBuilder shortDescSpanned, SpannableStringBuilder hlShortDescSpanned);

    void setPriceCard(ServerPriceCardBean price);

    void setBottomDesc(String bottomDesc);

    void setDescription(SpannableString descriptionString);

    void setButtons(List<ServerButtonBean> list);
}

/*
 * View contract filled by VipBlockPresenter, with one add method per card id from 1 to 6, a
 * divider shown before the second card, plain and highlighted short descriptions, and a hyperlink
 * item.
 */
package com.mitera.bradelia.module.block.c;

import com.mitera.bradelia.common.ProgressView;

import net.bradelia.api.bean.ServerHlShotDescBean;
import net.bradelia.api.bean.ServerVipItemBean;

public interface VipBlockView extends ProgressView {

    void setHighlightDesc(ServerHlShotDescBean hyperLinkItem);

    void addCardOne(ServerVipItemBean item);

    void setHighlightShortDesc(String highlightShortDesc);

    void addCardTwo(ServerVipItemBean item);

    void showCardDivider();

    void addCardThree(ServerVipItemBean item);

    void addCardFour(ServerVipItemBean item);

    void addCardSix(ServerVipItemBean item);

    void addCardFive(ServerVipItemBean item);

    void setShortDesc(String shortDesc);
}

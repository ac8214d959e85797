/*
 * Binds a VIP block page to a VipBlockView, routing each card to a setter chosen by its cardId.
 * bindPage stores the close button text for getCloseButtonText, passes plain short description
 * strings, adds the cards in list order, and finally sets the hyperlink item.
 */
package com.mitera.bradelia.module.block.c;

import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerVipItemBean;

public class VipBlockPresenter {
    private VipBlockView view;
    private ServerBlockPage page;
    private String closeButtonText;
    public String getCloseButtonText() {
        return closeButtonText;
    }

    public VipBlockPresenter(ServerBlockPage page, VipBlockView view) {
        this.page = page;
        this.view = view;
    }

    public void bindPage() {
        if (page != null) {
            closeButtonText = page.closeBa;
            // Missing descriptions become empty strings, so these setters never receive null here,
            // and only the name is used, not the highlights.
            String shortDesc = page.shortDesc != null ? page.shortDesc.name : "";
            view.setShortDesc(shortDesc);
            String highlightShortDesc = page.hlShortDesc != null ? page.hlShortDesc.name : "";
            view.setHighlightShortDesc(highlightShortDesc);

            List<ServerVipItemBean> list = page.cardList;
            if (!LList.isEmpty(list)) {
                // index counts only non-null items, so the divider is shown once, before the
                // second non-null card. For example, [A, null, B] shows it before B.
                int index = -1;
                for (ServerVipItemBean item : list) {
                    if (item != null) {
                        index++;
                        if (index == 1) {
                            view.showCardDivider();
                        }
                        // Ids outside 1 to 6 add nothing, though they still count toward the
                        // divider index.
                        switch (item.cardId) {
                            case 1:
                                view.addCardOne(item);
                                break;
                            case 2:
                                view.addCardTwo(item);
                                break;
                            case 3:
                                view.addCardThree(item);
                                break;
                            case 4:
                                view.addCardFour(item);
                                break;
                            case 5:
                                view.addCardFive(item);
                                break;
                            case 6:
                                view.addCardSix(item);
                                break;
                        }
                    }
                }
            }
            view.setHighlightDesc(page.hyperLinkItem);
        }
    }
}

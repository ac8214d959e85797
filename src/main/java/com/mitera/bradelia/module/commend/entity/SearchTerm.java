/*
 * Pairs the searched keyword with the suggestion strings that SearchPrimaryBean.parseSearchTerms
 * fills in. isDisabled returns true, unlike the brand and boss cards.
 */
package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.module.commend.interfaces.DisableableItem;

import java.util.List;

/**
 * 搜索返回的关键字
 */
public class SearchTerm implements DisableableItem {

    public String keyword; // 搜索的关键字
    public List<String> suggestions;
    
    @Override
    public boolean isDisabled() {
        return true;
    }
}

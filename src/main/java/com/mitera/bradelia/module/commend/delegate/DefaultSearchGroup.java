/*
 * Assembles the default search-entry renderer by registering four item-type providers with the
 * delegating group. An item that none of them accepts falls through to the group's empty-view
 * provider.
 */
package com.mitera.bradelia.module.commend.delegate;

import android.content.Context;

import com.mitera.bradelia.module.commend.viewholder.SearchBossView;
import com.mitera.bradelia.module.commend.viewholder.SearchCompanyView;
import com.mitera.bradelia.module.commend.viewholder.SearchPositionView;
import com.mitera.bradelia.module.commend.viewholder.SearchTermsView;

public class DefaultSearchGroup extends SearchDelegateGroup {

    public DefaultSearchGroup(Context context) {
        super(context);
        // Because addProvider prepends, matching runs in reverse order of these calls: the BOSS
        // type is tried first and the terms type last.
        addProvider(new SearchTermsView.SearchTermsItemType(context)); //搜索词条
        addProvider(new SearchPositionView.SearchPositionItemType(context)); //职位分类
        addProvider(new SearchCompanyView.SearchCompanyItemType(context)); //公司
        addProvider(new SearchBossView.SearchBossItemType(context)); //BOSS
    }

}

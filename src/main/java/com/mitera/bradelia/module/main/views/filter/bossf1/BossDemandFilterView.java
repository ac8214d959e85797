/*
 * Supplies BaseFilterRuleView with the boss-side filter groups, read from the shared
 * FilterBeanCache singleton in first-to-fourth order. Apart from that, the constructors only chain
 * to the base class, which does the layout and selection.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.util.AttributeSet;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.filtercache.FilterBeanCache;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;

import java.util.ArrayList;

/**
 * The boss's "demand" filter over the recommended geeks: the boss-side filter groups of the base
 * data, in their order.
 */
public class BossDemandFilterView extends BaseFilterRuleView {

    public BossDemandFilterView(Context context) {
        super(context);
    }

    public BossDemandFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BossDemandFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        // The cache is read on each call, so the result reflects whatever the cache holds at that
        // moment.
        FilterBeanCache cache = FilterBeanCache.getInstance();
        ArrayList<FilterBean> list = new ArrayList<>();
        for (FilterBean bean : new FilterBean[]{cache.getFirstExtraFilter(), cache.getSecondExtraFilter(),
                cache.getThirdExtraFilter(), cache.getFourthExtraFilter()}) {
            // Groups that are missing are skipped and the others keep their order; for example, if
            // only the third is null, the list holds first, second and fourth. The list can be
            // empty.
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }
}

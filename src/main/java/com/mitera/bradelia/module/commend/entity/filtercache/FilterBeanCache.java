/*
 * Caches, in one shared instance, filters taken by fixed position from two lists that
 * BasicDataManager supplies: up to six from getGeekFilters and up to four from getBossFilters.
 * Each public getter returns its field when it is set; otherwise it calls a private loader, which
 * fetches the whole list again and takes one index, giving null when the list is null or too
 * short. Because null marks a slot as not loaded, an absent entry is looked up again on every call
 * until the list is long enough. A slot, once filled, is never cleared, so later changes to the
 * source lists are not seen through it.
 */
package com.mitera.bradelia.module.commend.entity.filtercache;

import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.module.commend.entity.FilterBean;

import java.util.List;

public class FilterBeanCache {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FilterBeanCache instance = new FilterBeanCache();

    /**
     * Hold geek-list entries at indices 0 to 5 in order; null means not loaded yet or not present
     * in the list.
     */
    private FilterBean firstFilter;
    private FilterBean secondFilter;
    private FilterBean thirdFilter;
    private FilterBean fourthFilter;
    private FilterBean fifthFilter;
    private FilterBean sixthFilter;

    /**
     * Hold boss-list entries at indices 0 to 3, filled the same lazy way as the geek slots.
     */
    private FilterBean firstExtraFilter;
    private FilterBean secondExtraFilter;
    private FilterBean thirdExtraFilter;
    private FilterBean fourthExtraFilter;

    public static FilterBeanCache getInstance() {
        return instance;
    }

    private FilterBean loadFirstFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getGeekFilters();
        // The size check guards the index: with a list of three filters this returns get(0), while
        // loadFourthFilter sees size 3 > 3 as false and returns null.
        return filters != null && filters.size() > 0 ? filters.get(0) : null;
    }

    private FilterBean loadSecondFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getGeekFilters();
        return filters != null && filters.size() > 1 ? filters.get(1) : null;
    }

    private FilterBean loadThirdFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getGeekFilters();
        return filters != null && filters.size() > 2 ? filters.get(2) : null;
    }

    private FilterBean loadFourthFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getGeekFilters();
        return filters != null && filters.size() > 3 ? filters.get(3) : null;
    }

    private FilterBean loadFifthFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getGeekFilters();
        return filters != null && filters.size() > 4 ? filters.get(4) : null;
    }

    private FilterBean loadSixthFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getGeekFilters();
        return filters != null && filters.size() > 5 ? filters.get(5) : null;
    }

    public FilterBean getFirstFilter() {
        // First non-null load wins; with a list of two, getThirdFilter keeps returning null and
        // refetches on each call, but becomes non-null for good once the list holds a third entry.
        if (firstFilter == null) {
            firstFilter = loadFirstFilter();
        }
        return firstFilter;
    }

    public FilterBean getSecondFilter() {
        if (secondFilter == null) {
            secondFilter = loadSecondFilter();
        }
        return secondFilter;
    }

    public FilterBean getThirdFilter() {
        if (thirdFilter == null) {
            thirdFilter = loadThirdFilter();
        }
        return thirdFilter;
    }

    public FilterBean getFourthFilter() {
        if (fourthFilter == null) {
            fourthFilter = loadFourthFilter();
        }
        return fourthFilter;
    }

    public FilterBean getFifthFilter() {
        if (fifthFilter == null) {
            fifthFilter = loadFifthFilter();
        }
        return fifthFilter;
    }

    public FilterBean getSixthFilter() {
        if (sixthFilter == null) {
            sixthFilter = loadSixthFilter();
        }
        return sixthFilter;
    }

    /**
     * Same pattern as the geek loaders, reading getBossFilters; index 0 requires size > 0, so an
     * empty list yields null.
     */
    private FilterBean loadFirstExtraFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getBossFilters();
        return filters != null && filters.size() > 0 ? filters.get(0) : null;
    }
    private FilterBean loadSecondExtraFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getBossFilters();
        return filters != null && filters.size() > 1 ? filters.get(1) : null;
    }
    private FilterBean loadThirdExtraFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getBossFilters();
        return filters != null && filters.size() > 2 ? filters.get(2) : null;
    }
    private FilterBean loadFourthExtraFilter() {
        List<FilterBean> filters = BasicDataManager.getInstance().getBossFilters();
        return filters != null && filters.size() > 3 ? filters.get(3) : null;
    }

    /**
     * Caches the boss-list entry at index 0 on first success; a null result leaves the slot empty
     * so the next call tries again.
     */
    public FilterBean getFirstExtraFilter() {
        if (firstExtraFilter == null) {
            firstExtraFilter = loadFirstExtraFilter();
        }
        return firstExtraFilter;
    }

    public FilterBean getSecondExtraFilter() {
        if (secondExtraFilter == null) {
            secondExtraFilter = loadSecondExtraFilter();
        }
        return secondExtraFilter;
    }

    public FilterBean getThirdExtraFilter() {
        if (thirdExtraFilter == null) {
            thirdExtraFilter = loadThirdExtraFilter();
        }
        return thirdExtraFilter;
    }

    public FilterBean getFourthExtraFilter() {
        if (fourthExtraFilter == null) {
            fourthExtraFilter = loadFourthExtraFilter();
        }
        return fourthExtraFilter;
    }
}

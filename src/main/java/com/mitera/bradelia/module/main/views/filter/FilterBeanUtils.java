/*
 * Compares two FilterBean lists for equal content regardless of order. Both lists are ordered by
 * code, then matched position by position with equals and, recursively, on their
 * subFilterConfigModel lists. Null lists never match, even two nulls, while two empty lists match.
 */
package com.mitera.bradelia.module.main.views.filter;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.utils.ListUtils;

import java.util.Comparator;
import java.util.List;

public class FilterBeanUtils {

    public static boolean isSameFilter(List<FilterBean> list1, List<FilterBean> list2) {

        if (list1 == null || list2 == null) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        if (list1.size() == 0) {
            return true;
        }

        // Ordering both by code lets lists holding the same beans in different orders compare
        // equal, for example codes [3, 1] against [1, 3].
        sortByCode(list1);
        sortByCode(list2);

        int size = list1.size();
        for (int i = 0; i < size; i++) {
            FilterBean filterBean1 = list1.get(i);
            FilterBean filterBean2 = list2.get(i);
            if (!filterBean1.equals(filterBean2)) {
                return false;
            }
            // Because a null list never matches, a bean whose option list is null makes the whole
            // comparison false.
            if (!isSameFilter(filterBean1.subFilterConfigModel, filterBean2.subFilterConfigModel)) {
                return false;
            }

        }
        return true;
    }

    private static void sortByCode(List<FilterBean> list) {

        ListUtils.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareFilterBeans((FilterBean) lhs, (FilterBean) rhs);

            }

            public int compareFilterBeans(FilterBean lhs, FilterBean rhs) {
                // A null left operand ranks first, a null right operand last; otherwise beans are
                // ordered by ascending code.
                if (lhs == null) {
                    return -1;
                } else if (rhs == null) {
                    return 1;
                } else if (lhs.code == rhs.code) {
                    return 0;
                } else if (lhs.code > rhs.code) {
                    return 1;
                }
                return -1;
            }
        });

    }
}

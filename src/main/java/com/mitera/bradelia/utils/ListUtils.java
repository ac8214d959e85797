package com.mitera.bradelia.utils;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place (SortUtils).
 */
public class ListUtils {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(List list, Comparator comparator) {
        SortUtils.sort(list, comparator);
    }
}

package com.mitera.bradelia.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place; a null or one-item list is left as it is.
 */
public class SortUtils {

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }
}

/*
 * Null-tolerant helpers for lists and arrays. The add, delete and get helpers check for null and
 * for index range, and return null instead of throwing. A null result can therefore mean a bad
 * argument, a rejected element or a stored null.
 */
package com.zalsara.lbase.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LList {


    public static <E> boolean isNull(List<E> list) {
        return list == null;
    }

    public static <E> boolean isEmpty(List<E> list) {
        return isNull(list) || list.isEmpty();
    }

    public static <E> E addElement(List<E> list, E e) {
        return addElement(list, e, -1);
    }



    /**
     * Index -1 appends, and 0 through size inserts, so size itself also appends. A null element,
     * or any other index, is rejected: the method returns null and leaves the list unchanged.
     */
    public static <E> E addElement(List<E> list, E e, int index) {
        E result = null;
        if (e != null) {

            if (isNull(list)) {
            } else if (index == -1) {
                list.add(e);
                result = e;
            } else if (index >= 0 && index <= list.size()) {
                list.add(index, e);
                result = e;
            }
        }
        return result;
    }


    /**
     * For a List<Integer>, a call with an int argument binds to this positional overload, because
     * Java tries matches without boxing first; pass an Integer object to remove by value.
     */
    public static <E> E delElement(List<E> list, int pos) {

        E removeE = null;
        if (!isEmpty(list)) {
            if (pos >= 0&& pos < list.size()) {
                removeE = list.remove(pos);
            }
        }
        return removeE;
    }

    public static <E> E delElement(List<E> list, E element){
        E result = null;
        if (!isEmpty(list) && element != null) {
            // Removes only the first equal element, and returns the argument rather than the
            // instance that was stored.
            boolean res =  list.remove(element);
            if(res){
                result = element;
            }
        }
        return result;
    }

    public static <E> E getElement(List<E> list, int pos) {
        E e = null;
        if (!isEmpty(list)) {
            if (pos >=0 && pos < list.size()) {
                e = list.get(pos);
            }
        }
        return e;
    }

    public static <E> int getCount(List<E> list) {
        return list != null ? list.size() : 0;
    }


    public static <E> boolean isNull(E[] array) {
        return array == null;
    }


    public static <E> boolean isEmpty(E [] array) {
        return isNull(array) || array.length <=0;
    }

    /**
     * Overwrites a slot instead of inserting, so index must be below length and the array never
     * grows.
     */
    public static <E> E addElement(E [] list, E e, int index) {
        E result = null;
        if (e != null) {

            if (isNull(list)) {
            }  else if (index >=0 && index < list.length) {
                list[index] = e;
                result = e;
            }
        }
        return result;
    }



    public static <E> E getElement(E [] list, int pos) {
        E e = null;
        if (!isEmpty(list)) {
            if (pos >=0 && pos < list.length) {
                e = list[pos];
            }
        }
        return e;
    }

    @NonNull
    public static <E> List<E> removeAllNullElements(List<E> rows) {
        if(rows == null ){
            rows = new ArrayList<>();
        }else{
            int count = getCount(rows);
            if(count > 0){
                // Removes every null from the caller's own list in place; a null input gets a new
                // empty ArrayList, so the result is never null.
                rows.removeAll(Collections.singleton(null));
            }
        }

        return rows;
    }
}

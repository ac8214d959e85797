/*
 * Callback for a selected range given as two strings, and a selected year.
 */
package com.mitera.bradelia.module.commend.interfaces;

public interface RangeListener {
    void onRangeSelected(String range, String value);
    void onYearSelected(int value);
}

/*
 * Rounds dp times the display density to whole pixels: 10 dp at density 2.75 gives 27.5 + 0.5 = 28
 * pixels.
 */
package com.zalsara.lbase.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class Scale {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

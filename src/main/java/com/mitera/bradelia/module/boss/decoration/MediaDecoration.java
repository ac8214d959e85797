/*
 * Adds spacing around media items: a bottom gap equal to the list's top padding and a right gap
 * equal to its left padding.
 */
package com.mitera.bradelia.module.boss.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MediaDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int top = parent.getPaddingTop();
        int left = parent.getPaddingLeft();
        int itemCount = parent.getAdapter().getItemCount();

        outRect.bottom = top;
        // No right gap when the adapter holds one item or none.
        outRect.right = itemCount <= 1 ? 0 : left;
    }
}

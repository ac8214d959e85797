/*
 * A horizontal LinearLayout that, once collectChildren or refreshLayout is called, fits its
 * visible ImageView and TextView children into its width. Image views claim space first, starting
 * from the last child, and any that do not fit are hidden. Text views then share what is left,
 * also from the last child back: each gets its natural width, or the remaining width once space
 * runs short. The fitting runs in a posted Runnable, so it reads the measured width only after the
 * current layout work has finished. GONE children and children of other types are left alone.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Stack;

/**
 * 水平布局：优先展示ImageView，剩余宽度分配给TextView
 */
public class RightViewPriorLayout extends LinearLayout {

    /**
     * Pushed in child order and popped last-first, so the rightmost child is served first; filled
     * by collectChildren and emptied by the posted task.
     */
    private Stack<View> textViews = new Stack<>();
    private Stack<View> imageViews = new Stack<>();

    public RightViewPriorLayout(Context context) {
        this(context, null);
    }

    public RightViewPriorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightViewPriorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);//水平线性
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void refreshLayout() {
        collectChildren();
    }

    //收集孩子节点信息
    public void collectChildren() {
        // Cleared on every call; children hidden by an earlier run are GONE and so are skipped
        // until made visible again.
        textViews.clear();
        imageViews.clear();
        View child;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (child instanceof ImageView) {
                    imageViews.push(child);
                } else if (child instanceof TextView) {
                    textViews.push(child);
                }
            }
        }


        //应该等layout执行完毕再去操作UI
        post(relayoutTask);
    }

    private Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            // Space left for children, with the layout's padding removed.
            int maxWidth = getMeasuredWidth() - (getPaddingRight() + getPaddingLeft());
            View child;

            // UNSPECIFIED specs give each child its natural size.
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            //先优先展示ImageView,如果只够展示一部分ImageView就不去展示TextView了
            if (imageViews.size() > 0) {
                LinearLayout.LayoutParams lp;
                while ((child = safePop(imageViews)) != null) {
                    // Once space is used up, the remaining images are hidden; an image too wide
                    // for the space left is hidden, but smaller ones after it can still fit.
                    // Example: 300px left, a 48px image with 4px margins on each side leaves 244.
                    if (maxWidth <= 0) {
                        child.setVisibility(GONE);
                        continue;
                    }

                    child.measure(widthSpec, heightSpec);
                    int childMeasureWidth = child.getMeasuredWidth();
                    if (maxWidth < childMeasureWidth) {
                        child.setVisibility(GONE);
                        continue;
                    }

                    lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    maxWidth = maxWidth - (childMeasureWidth + lp.leftMargin) - lp.rightMargin;
                }
            }

            // If the images used all the space, every text view is hidden; the stack is not popped
            // here, so it keeps them until the next collectChildren.
            if (maxWidth <= 0) {
                for (View view : textViews) {
                    view.setVisibility(GONE);
                }
                return;
            }

            //如果还有使用空间
            if (textViews.size() > 0) {
                while ((child = safePop(textViews)) != null) {
                    if (maxWidth <= 0) {
                        child.setVisibility(GONE);
                        continue;
                    }

                    child.measure(widthSpec, heightSpec);
                    int childMeasureWidth = child.getMeasuredWidth();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    // A text view narrower than the space keeps its natural width; otherwise it is
                    // squeezed to the rest minus its margins (at least 0) and later ones are
                    // hidden. Example: 100px left, natural width 150, margins 8 and 8 give width
                    // 84.
                    if (maxWidth > childMeasureWidth) {
                        lp.width = childMeasureWidth;
                        child.setLayoutParams(lp);
                        maxWidth = maxWidth - childMeasureWidth - lp.leftMargin - lp.rightMargin;
                    } else {
                        lp.width = Math.max(maxWidth - lp.leftMargin - lp.rightMargin, 0);
                        child.setLayoutParams(lp);
                        maxWidth = 0;
                    }
                }
            }
        }
    };

    /**
     * Returns null on an empty stack, which ends the while loops above.
     */
    private <E> E safePop(Stack<E> stack) {
        E result = null;
        try {
            if (!stack.empty()) {
                result = stack.pop();
            }
        } catch (Exception e) {
            e.printStackTrace();//ignore it
        }
        return result;
    }

}

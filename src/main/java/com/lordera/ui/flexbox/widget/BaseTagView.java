/*
 * Each setter stores one style value and reapplies the state at once, so setters and setSelected
 * may come in any order. applyState picks the background and text colour for the current
 * selection.
 */
package com.lordera.ui.flexbox.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tag of a TagFlowLayout: a text with a background and text colour for each of its two
 * states, default and selected. Subclasses show the item in the text.
 */
public class BaseTagView<T> extends FrameLayout {
    protected TextView textView;
    private T item;
    private Drawable itemDefaultDrawable;
    private Drawable itemSelectDrawable;
    private int itemDefaultTextColor;
    private int itemSelectTextColor;

    public BaseTagView(Context context) {
        this(context, null, 0);
    }

    public BaseTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The text is centred inside the frame, so the frame's padding and background form the tag
        // around it.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTextView() {
        return textView;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public void setItemDefaultDrawable(Drawable drawable) {
        itemDefaultDrawable = drawable;
        applyState();
    }

    public void setItemSelectDrawable(Drawable drawable) {
        itemSelectDrawable = drawable;
        applyState();
    }

    public void setItemDefaultTextColor(int color) {
        itemDefaultTextColor = color;
        applyState();
    }

    public void setItemSelectTextColor(int color) {
        itemSelectTextColor = color;
        applyState();
    }

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setItemDrawablePadding(int padding) {
        textView.setCompoundDrawablePadding(padding);
    }

    /**
     * Overridden so that a selection change from the adapter also switches the background and text
     * colour.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyState();
    }

    private void applyState() {
        Drawable background = isSelected() ? itemSelectDrawable : itemDefaultDrawable;
        // With no drawable for the state, the previous background stays.
        if (background != null) {
            // A new drawable from the constant state is mutated so each tag owns its background,
            // even when the adapter hands the same drawable to every tag.
            setBackground(background.getConstantState() != null
                    ? background.getConstantState().newDrawable().mutate() : background);
        }
        int color = isSelected() ? itemSelectTextColor : itemDefaultTextColor;
        // Colour 0 counts as unset and leaves the current text colour, so fully transparent black
        // cannot be chosen.
        if (color != 0) {
            textView.setTextColor(color);
        }
    }
}

/*
 * Holds the adapter and hands itself to bind, which clears the layout and adds each tag through
 * addTagView. The adapter reads getMaxSelection when a multi-select tap would add a tag.
 */
package com.lordera.ui.flexbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.lordera.ui.R;
import com.lordera.ui.flexbox.adapter.TagAdapter;

/**
 * A wrapping row of tags made by a TagAdapter; app:tfl_max_select limits how many a multi-select
 * adapter may select (no limit when unset).
 */
public class TagFlowLayout extends FlexboxLayout {
    private TagAdapter adapter;
    private int maxSelection = Integer.MAX_VALUE;
    private final int tagMargin;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        int max = a.getInt(R.styleable.TagFlowLayout_tfl_max_select, -1);
        a.recycle();
        // Only positive values set a limit; the -1 default, 0 or a negative value leave
        // Integer.MAX_VALUE.
        if (max > 0) {
            maxSelection = max;
        }
        // This is 4 dp in pixels, for example 12 px at density 3.
        tagMargin = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Calling setAdapter again rebuilds every tag from the new adapter.
        adapter.bind(this);
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    /** Adds one tag with a small margin around it. */
    public void addTagView(BaseTagView view) {
        MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins on all four sides put neighbouring tags 8 dp apart.
        lp.setMargins(tagMargin, tagMargin, tagMargin, tagMargin);
        addView(view, lp);
    }
}

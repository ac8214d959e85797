/*
 * Rebuilds a horizontal row of TextView tags each time labels are set. A null list only clears the
 * row, null or empty strings are skipped, and every tag gets the same small grey style. setTags
 * and setRequirements feed varargs into the same path.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A row of small tags on a job or resume card: the requirements (city, experience, degree) or the
 * skills. Empty texts get no tag.
 */
public class PositionCardTagLayout extends LinearLayout {

    public PositionCardTagLayout(Context context) {
        this(context, null);
    }

    public PositionCardTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        if (labels == null) return;
        // 6 dp in pixels sets the horizontal padding and right margin. Vertical padding is a third
        // of it by integer division: 18 px at density 3 gives 6 px top and bottom.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (String label : labels) {
            if (TextUtils.isEmpty(label)) continue;
            TextView tag = new TextView(getContext());
            tag.setText(label);
            // Without a unit, TextView takes the size in sp.
            tag.setTextSize(12);
            tag.setTextColor(Color.DKGRAY);
            tag.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
            tag.setPadding(gap, gap / 3, gap, gap / 3);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = gap;
            addView(tag, params);
        }
    }

    public void setTags(String... tags) {
        // Wraps the varargs array as a list; a null element is then skipped by the empty check.
        setLabels(Arrays.asList(tags));
    }

    public void setRequirements(String... requirements) {
        setTags(requirements);
    }
}

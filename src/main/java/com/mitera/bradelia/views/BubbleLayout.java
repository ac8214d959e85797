/*
 * Paints its own background: a rounded box ending one arrow size above the bottom, then a downward
 * triangle below it in the same paint, so a colour change recolours both.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * A tip bubble: a rounded box with a small arrow under it, at a given distance from its left edge.
 */
public class BubbleLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float radius;
    private float arrowPosition = -1;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this neither the box nor the arrow would be
        // painted.
        setWillNotDraw(false);
        arrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // The corner radius equals the arrow size, 6 dp.
        radius = arrowSize;
        paint.setColor(Color.rgb(0x2b, 0x8c, 0x84));
        // The extra bottom padding of one arrow size keeps the children out of the strip where the
        // arrow is drawn.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) arrowSize);
    }

    /** The arrow's distance from the left edge, in pixels. */
    public void setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
    }

    /** The bubble's colour, as a colour resource. */
    public void setBubbleColor(int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - arrowSize;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), bottom), radius, radius, paint);
        // A negative position, the default -1, centres the arrow. Example: width 200 px and an
        // arrow size of 12 px put the triangle's base from 88 to 112 at height minus 12, with its
        // tip on the bottom edge.
        float x = arrowPosition >= 0 ? arrowPosition : getWidth() / 2f;
        path.reset();
        path.moveTo(x - arrowSize, bottom);
        path.lineTo(x + arrowSize, bottom);
        path.lineTo(x, getHeight());
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}

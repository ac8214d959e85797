/*
 * Draws a ticket-style shape: a filled center rectangle joined to two end strips whose outer edges
 * are cut by a concave half circle, plus a dashed horizontal line across the middle. The
 * constructor reads sizes and colors from attributes and screen density, and init builds the
 * paints and paths from them. onSizeChanged derives the three rectangles and the dash count from
 * the view size. onDraw paints from those fields, so it relies on onSizeChanged having run first.
 */
package com.lordera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class CouponView extends View {
    private Paint bgPaint;
    private Paint dashLinePaint;
    private int bgColor;
    /**
     * Shifts each end circle's center outward by this many pixels, which widens the center
     * rectangle and makes each notch shallower.
     */
    private int radiusOffset;
    private int dashLineColor;
    private int dashLineLength;
    private int dashLineGap;
    /**
     * Number of dash slots that fit the width; it is recomputed only in onSizeChanged.
     */
    private int dashLineCount;
    private RectF rectCenter;
    private RectF rectLeft;
    private RectF rectRight;
    private Path leftArc;
    private Path rightArc;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts the fields' current values from dp to pixels so they serve as defaults when the
        // attributes below are absent.
        dashLineLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dashLineLength, metrics);
        dashLineGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dashLineGap, metrics);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CouponView);
        // Both colors fall back to 0, fully transparent, when the attribute is not set.
        bgColor = a.getColor(R.styleable.CouponView_scv_background_color, 0);
        dashLineColor = a.getColor(R.styleable.CouponView_scv_dash_color, 0);
        dashLineLength = a.getDimensionPixelSize(R.styleable.CouponView_scv_dash_length, dashLineLength);
        radiusOffset = a.getDimensionPixelSize(R.styleable.CouponView_scv_center_point_offset, radiusOffset);
        dashLineGap = a.getDimensionPixelSize(R.styleable.CouponView_scv_dash_gap, dashLineGap);
        // Recycling hands the array back, so no attribute may be read after this.
        a.recycle();

        // init must come after the attribute reads because it copies bgColor and dashLineColor
        // into the paints.
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);

        dashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashLinePaint.setDither(true);
        dashLinePaint.setColor(dashLineColor);
        dashLinePaint.setStyle(Paint.Style.FILL);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setDither(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        leftArc = new Path();
        // Inverse winding fills everything outside the arc's closed shape, so once the canvas is
        // clipped to an end strip the paint covers that strip's corners and leaves a half-circle
        // notch.
        leftArc.setFillType(Path.FillType.INVERSE_WINDING);
        rightArc = new Path();
        rightArc.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Guards the division below against zero or negative spacing; a count of 0 skips the
        // dashes entirely.
        if (dashLineLength + dashLineGap <= 0) {
            dashLineCount = 0;
        } else {
            dashLineCount = w / (dashLineLength + dashLineGap);
        }

        // Example: w=300, h=40 and radiusOffset=4 give r=20, a center rect from x=16 to 284, a
        // left circle box from -24 to 16 (center x=-4) and a right box from 284 to 324, so each
        // notch is 16 px deep.
        int r = h / 2;
        rectCenter = new RectF(r - radiusOffset, 0, w - r + radiusOffset, h);
        rectLeft = new RectF(0 - r - radiusOffset, 0, r - radiusOffset, h);
        rectRight = new RectF(w - r + radiusOffset, 0, r + w + radiusOffset, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        int w = getWidth();
        int r = h / 2;

        canvas.drawRect(rectCenter, bgPaint);
        rightArc.reset();
        // Sweeps a little more than a half circle clockwise, from just past the bottom over the
        // side facing the view; the clip keeps only the part between the strip's left edge and the
        // view edge.
        rightArc.arcTo(rectRight, 88, 182);
        // save and restore limit the clip to this one path, so the left arc and the dashes are
        // drawn unclipped.
        canvas.save();
        canvas.clipRect(rectRight.left, 0, w, h);
        canvas.drawPath(rightArc, bgPaint);
        canvas.restore();
        leftArc.reset();
        // A negative sweep runs counterclockwise over the right side of the left circle, mirroring
        // the right arc.
        leftArc.arcTo(rectLeft, 92, -182);
        canvas.save();
        canvas.clipRect(0, 0, rectLeft.right, h);
        canvas.drawPath(leftArc, bgPaint);
        canvas.restore();

        if (dashLineCount > 0) {
            for (int i = 0; i < dashLineCount; i++) {
                // Dashes start at x=r and repeat every length+gap, with endX capped at w-r.
                // Example: w=300, h=40, length 10 and gap 5 give 20 slots; dash 0 covers 20 to 30,
                // while slot 19 starts at 305, is capped to 280 and is skipped by the startX<endX
                // check.
                float startX = r + i * (dashLineLength + dashLineGap);
                float endX = r + (i + 1) * (dashLineLength + dashLineGap) - dashLineGap;
                if (endX >= w - r) {
                    endX = w - r;
                }
                if (startX < endX) {
                    canvas.drawLine(startX, r, endX, r, dashLinePaint);
                }
            }
        }
    }

    public void setDashLineColor(int dashLineColor) {
        // Only the paint changes; the dashLineColor field keeps its constructor value.
        dashLinePaint.setColor(dashLineColor);
        postInvalidate();
    }

    public void setDashLineLength(int dashLineLength) {
        // The new length affects dash positions in onDraw, but the dash count stays as computed at
        // the last size change.
        this.dashLineLength = dashLineLength;
        postInvalidate();
    }

    public void setDashLineGap(int dashLineGap) {
        this.dashLineGap = dashLineGap;
        postInvalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        postInvalidate();
    }
}

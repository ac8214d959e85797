/*
 * Draws a coupon-style divider. It fills two circles centered on the left and right edges, so half
 * of each sits outside the view and forms a notch. A dashed line runs at mid-height between the
 * circles. Colors and dash sizes come from XML attributes. onSizeChanged turns the width into a
 * count of dash periods, and onDraw lays those periods out starting after the left circle.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.mitera.bradelia.R;

@Deprecated
public class SimpleCouponView extends View {

    private Paint semicirclePaint;
    private Paint dashPaint;
    private Paint backgroundPaint;

    private int semicircleColor;
    private int dashLineColor;
    private int backgroundColor;
    private int dashLength;
    private int dashGap;

    private Path path;
    private int segmentCount;

    public SimpleCouponView(Context context) {
        this(context, null);
    }

    public SimpleCouponView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The dp conversion runs before the attributes are read, so the converted values act as pixel
     * defaults. initPaints must come after the colors are read because it copies them into the
     * paints.
     */
    public SimpleCouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        dashLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dashLength, metrics);
        dashGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dashGap, metrics);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleCouponView);
        // Attributes are read by their index in the SimpleCouponView styleable.
        semicircleColor = typedArray.getColor(R.styleable.SimpleCouponView_scpn_semicircleColor, 0x00000000);
        dashLineColor = typedArray.getColor(R.styleable.SimpleCouponView_scpn_dashLineColor, 0x00000000);
        // getDimensionPixelSize converts an XML dimension such as dp into whole pixels and keeps
        // the current value when the attribute is absent.
        dashLength = typedArray.getDimensionPixelSize(R.styleable.SimpleCouponView_scpn_dashLength, dashLength);
        dashGap = typedArray.getDimensionPixelSize(R.styleable.SimpleCouponView_scpn_dashGap, dashGap);
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        semicirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        semicirclePaint.setDither(true);
        semicirclePaint.setColor(semicircleColor);
        semicirclePaint.setStyle(Paint.Style.FILL);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setDither(true);
        dashPaint.setColor(dashLineColor);
        dashPaint.setStyle(Paint.Style.FILL);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This guard avoids division by zero when both the dash length and the gap are 0.
        // Otherwise the count is the number of whole dash-plus-gap periods in the width. For
        // example, width 300 with dash 10 and gap 5 gives 20.
        if (dashLength + dashGap <= 0) {
            segmentCount = 0;
        } else {
            segmentCount = w / (dashLength + dashGap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();
        // Using half the height as the radius makes each circle touch the top and bottom edges.
        // The dashes run along that same mid-height line.
        final int radius = height / 2;
        float x;
        float y;
        float xOld;

        // 绘制左侧半圆
        x = 0;
        y = radius;
        canvas.drawCircle(x, y, radius, semicirclePaint);
        // 绘制右侧半圆
        x = width;
        y = radius;
        canvas.drawCircle(x, y, radius, semicirclePaint);
        // 绘制虚线
        if (segmentCount > 0) {
            for (int i = 0; i < segmentCount; i ++) {
                // Segment i starts at radius plus i periods and ends one gap short of the next
                // period, so it is one dash long. For example, with radius 20, dash 10 and gap 5,
                // segment 0 spans 20 to 30 and segment 1 spans 35 to 45.
                xOld = i * (dashGap + dashLength) + radius;
                x = (i + 1) * (dashGap + dashLength) + radius - dashGap;
                // The end is clamped to the right circle's inner edge. The check below skips
                // segments that begin at or past the clamp.
                if (x >= (width - radius)) {
                    x = width - radius;
                }
                if (xOld < x) {
                    canvas.drawLine(xOld, radius, x, radius, dashPaint);
                }
            }
        }
    }

    /**
     * Changes the paint directly; the stored color field keeps its XML value.
     */
    public void setSemicircleColor(int color) {
        semicirclePaint.setColor(color);
        postInvalidate();
    }

    public void setDashLineColor(int color) {
        dashPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Takes pixels with no dp conversion. segmentCount stays as computed in the last
     * onSizeChanged.
     */
    public void setDashLineLength(int length) {
        this.dashLength = length;
        postInvalidate();
    }

    public void setDashLineGap(int length) {
        this.dashGap = length;
        postInvalidate();
    }
}

/*
 * Draws a timeline in a strip kept free at the left of every RecyclerView row: a school bitmap
 * beside the first visible child, a hollow circle beside the last, and a dashed line joining them.
 * getItemOffsets reserves the strip, and onDrawOver paints into it after the children are drawn,
 * so the marks sit on top. The bitmap, paints, path and rect are built once and reused on every
 * frame.
 */
package com.mitera.bradelia.module.boss.decoration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.zalsara.lbase.util.Scale;

/**
 * 教育经历修饰器
 */
public class EducationalBackgroundDecoration extends RecyclerView.ItemDecoration {

    /**
     * With 48dp and 32dp the icon is inset (48 - 32) / 2 = 8dp on each side of the strip.
     */
    private final float columnWidth = Scale.dip2px(App.get().getContext(), 48);
    private final float iconSize = Scale.dip2px(App.get().getContext(), 32);

    private final Bitmap schoolIcon;
    private final Rect iconBounds;

    private final float strokeWidth = Scale.dip2px(App.get().getContext(), 1); // 1dp
    private final float dotRadius = Scale.dip2px(App.get().getContext(), 5);

    private final Paint solidPaint;
    private final Paint dashPaint;
    private final Path dashPath;

    public EducationalBackgroundDecoration() {
        schoolIcon = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.school);
        iconBounds = new Rect();

        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setColor(Color.parseColor("#EBEBEB"));
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeWidth(strokeWidth);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPath = new Path();
        dashPaint.setColor(Color.parseColor("#EBEBEB"));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        // Dash and gap are each half the dot radius, 2.5dp for the 5dp radius.
        float dashSize = dotRadius / 2;
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize, dashSize, dashSize}, 0.0F));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int childCount = parent.getChildCount();
        if (childCount == 0)
            return;

        View firstChild = parent.getChildAt(0);
        // The icon's vertical position comes from the parent's top padding and the first child's
        // height, not from the child's current top.
        float iconLeft = parent.getPaddingLeft() + (columnWidth - iconSize) / 2;
        float iconTop = parent.getPaddingTop() + (firstChild.getHeight() - iconSize) / 2;
        float iconRight = iconLeft + iconSize;
        float iconBottom = iconTop + iconSize;
        iconBounds.set((int) iconLeft, (int) iconTop, (int) iconRight, (int) iconBottom);
        c.drawBitmap(schoolIcon, null, iconBounds, null);

        // With a single child only the icon is drawn.
        if (childCount == 1)
            return;

        View lastChild = parent.getChildAt(childCount - 1);
        float accentColumnCenterX = parent.getPaddingLeft() + columnWidth / 2;
        // Height is halved in integer math, so a child with bottom 300 and height 101 gives a
        // centre of 300 - 50 = 250.
        float lastChildAccentCenterY = lastChild.getBottom() - lastChild.getHeight() / 2;
        c.drawCircle(accentColumnCenterX, lastChildAccentCenterY, dotRadius, solidPaint);

        float dashStartX = accentColumnCenterX;
        float dashStartY = iconBottom;
        float dashEndX = accentColumnCenterX;
        // The line stops at the circle's top edge so it does not run into the ring.
        float dashEndY = lastChildAccentCenterY - dotRadius;
        dashPath.reset();
        dashPath.moveTo(dashStartX, dashStartY);
        // All three points share one x, so the quadratic curve is a straight vertical segment.
        dashPath.quadTo(dashStartX, (dashStartY + dashEndY) / 2, dashEndX, dashEndY);
        c.drawPath(dashPath, dashPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = (int) columnWidth;
    }
}

/*
 * Draws a left-strip timeline as per-row marks: for each visible child that contains a majorText
 * view, the first gets the school icon, each later one a hollow circle, and dashed vertical
 * segments join them. Each row's segments lie between its top and its decorated bottom. The path
 * is reset once per frame and every segment is appended to it, so each drawDashedLine call strokes
 * all segments added so far. getItemOffsets reserves columnWidth on the left of every row.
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
public class EducationalBackgroundDecoration2 extends RecyclerView.ItemDecoration {

    private final float columnWidth = Scale.dip2px(App.get().getContext(), 48);
    private final float iconSize = Scale.dip2px(App.get().getContext(), 32);

    private final Bitmap schoolIcon;
    private final Rect iconBounds;

    private final float strokeWidth = Scale.dip2px(App.get().getContext(), 1); // 1dp
    private final float dotRadius = Scale.dip2px(App.get().getContext(), 5);

    private final Paint solidPaint;
    private final Paint dashPaint;
    private final Path dashPath;

    private final Rect childBounds;

    public EducationalBackgroundDecoration2() {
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
        float dashSize = dotRadius / 2;
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize, dashSize, dashSize}, 0.0F));

        childBounds = new Rect();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        c.save();
        dashPath.reset();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Fills childBounds with the child's bounds plus decoration offsets and margins; only
            // its bottom is used, as the end of each downward segment.
            parent.getDecoratedBoundsWithMargins(child, childBounds);
            float childTop = child.getTop();
            // The real top is kept because childTop is overwritten next with the decorated bottom.
            float cachedChildTop = childTop;

            // 让连接虚线在 item 底部结束
            childTop = childBounds.bottom;

            View majorInfoLayout = child.findViewById(R.id.majorText);
            // Rows without a majorText view get no marks but still count toward i, so if index 0
            // lacks it no icon is drawn that frame.
            if (majorInfoLayout == null)
                continue;

            float cx = columnWidth / 2 + parent.getPaddingLeft();

            // first item
            if (i == 0) {
                float iconLeft = parent.getPaddingLeft() + (columnWidth - iconSize) / 2;
                // The icon is centred between the child's top and majorText's bottom; with that
                // bottom at 80, the icon's centre sits 40 below the child's top.
                float iconTop = cachedChildTop + (majorInfoLayout.getBottom() - iconSize) / 2;
                float iconRight = iconLeft + iconSize;
                float iconBottom = iconTop + iconSize;
                iconBounds.set((int) iconLeft, (int) iconTop, (int) iconRight, (int) iconBottom);
                c.drawBitmap(schoolIcon, null, iconBounds, null);

                // A lone child gets no segment below its icon.
                if (childCount != 1) {
                    drawDashedLine(c, cx, iconBottom, cx, childTop);
                }
                continue;
            }

            // last item
            if (i == childCount - 1) {
                // Integer halving, e.g. a bottom of 81 gives 40; the last row has a segment above
                // its circle only.
                float accentCircleCy = child.getTop() + majorInfoLayout.getBottom() / 2;
                c.drawCircle(cx, accentCircleCy, dotRadius, solidPaint);
                drawDashedLine(c, cx, cachedChildTop, cx, accentCircleCy - dotRadius);
                continue;
            }

            float accentCircleCy = child.getTop() + majorInfoLayout.getBottom() / 2;
            c.drawCircle(cx, accentCircleCy, dotRadius, solidPaint);
            drawDashedLine(c, cx, cachedChildTop, cx, accentCircleCy - dotRadius);
            // Middle rows also get a segment from the circle's lower edge to the decorated bottom.
            drawDashedLine(c, cx, accentCircleCy + dotRadius, cx, childTop);
        }

        c.restore();
    }

    /**
     * Every caller passes the same x twice, so the mid-height control point leaves the curve a
     * straight vertical line.
     */
    private void drawDashedLine(Canvas c, float sx, float sy, float ex, float ey) {
        dashPath.moveTo(sx, sy);
        dashPath.quadTo(sx, (sy + ey) / 2, ex, ey);
        c.drawPath(dashPath, dashPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = (int) columnWidth;
    }
}

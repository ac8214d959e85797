/*
 * Draws a faint full ring with a brighter arc over it whose sweep follows the drawable's level,
 * and redraws whenever the level changes. Alpha dims both paints, the track at half the given
 * value.
 */
package com.mitera.bradelia.module.company.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring that fills as an image loads; the level (0 to 10000) is the progress.
 */
public class LoadingDrawable extends Drawable {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public LoadingDrawable() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6f);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6f);
        progressPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Insetting by the stroke width keeps the 6-pixel stroke inside the bounds, because a
        // stroke is centred on the oval's edge.
        float inset = progressPaint.getStrokeWidth();
        oval.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at the top (-90 degrees) and runs clockwise; for example a level of 2500
        // sweeps 360 × 2500 / 10000 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * getLevel() / 10000f, false, progressPaint);
    }

    @Override
    public boolean onLevelChange(int level) {
        // Returning true tells the Drawable that its look changed.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
        trackPaint.setAlpha(alpha / 2);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        progressPaint.setColorFilter(colorFilter);
        trackPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

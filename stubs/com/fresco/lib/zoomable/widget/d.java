/*
 * Stand-in for the maker's zoomable-drawee library com.fresco.lib.zoomable (not served by any
 * registry), under the names the app calls. d is the zoom controller: it keeps the transform
 * (scale and translation) that ZoomableDraweeView draws its image with, between a scale of 1 and
 * the maximum set by a(float), and keeps the image inside the view when it is larger than it.
 */
package com.fresco.lib.zoomable.widget;

import android.graphics.Matrix;
import android.graphics.RectF;

public class d {
    protected final Matrix transform = new Matrix();
    protected final RectF imageBounds = new RectF();
    protected final RectF viewBounds = new RectF();
    private float maxScale = 2.0f;

    /** Sets the largest scale the user may zoom to. */
    public void a(float maxScaleFactor) {
        maxScale = Math.max(1.0f, maxScaleFactor);
    }

    /** The current scale. */
    public float l() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public Matrix getTransform() {
        return transform;
    }

    void setBounds(RectF image, RectF view) {
        imageBounds.set(image);
        viewBounds.set(view);
    }

    /** Scales about a point of the view, within 1 and the maximum. */
    void scaleBy(float factor, float focusX, float focusY) {
        float target = Math.max(1.0f, Math.min(maxScale, l() * factor));
        float applied = target / l();
        transform.postScale(applied, applied, focusX, focusY);
        limit();
    }

    void translateBy(float dx, float dy) {
        transform.postTranslate(dx, dy);
        limit();
    }

    boolean isZoomed() {
        return l() > 1.001f;
    }

    void reset() {
        transform.reset();
    }

    /** Keeps the transformed image covering the view where it is larger, centred where smaller. */
    protected void limit() {
        RectF mapped = new RectF(imageBounds);
        transform.mapRect(mapped);
        float dx = offset(mapped.left, mapped.right, viewBounds.left, viewBounds.right);
        float dy = offset(mapped.top, mapped.bottom, viewBounds.top, viewBounds.bottom);
        transform.postTranslate(dx, dy);
    }

    private static float offset(float start, float end, float viewStart, float viewEnd) {
        float size = end - start;
        float viewSize = viewEnd - viewStart;
        if (size <= viewSize) {
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }
}

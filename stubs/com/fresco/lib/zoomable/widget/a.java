/*
 * Stand-in for the maker's zoomable-drawee library com.fresco.lib.zoomable (not served), under
 * the names the app calls. a is the controller ZoomableDraweeView uses: d's zoom, plus mapping a
 * view point to the image (a(PointF), as a fraction of the image's width and height) and zooming
 * so that an image point lands on a view point (a(scale, imagePoint, viewPoint, ...)); the zoom is
 * applied at once and the completion runnable, if any, then runs.
 */
package com.fresco.lib.zoomable.widget;

import android.graphics.Matrix;
import android.graphics.PointF;

public class a extends d {

    public PointF a(PointF viewPoint) {
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        float[] point = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(point);
        float w = Math.max(1f, imageBounds.width());
        float h = Math.max(1f, imageBounds.height());
        return new PointF((point[0] - imageBounds.left) / w, (point[1] - imageBounds.top) / h);
    }

    public void a(float scale, PointF imagePoint, PointF viewPoint, int limitFlags, long durationMs,
                  Runnable onAnimationComplete) {
        float x = imageBounds.left + imagePoint.x * imageBounds.width();
        float y = imageBounds.top + imagePoint.y * imageBounds.height();
        transform.setScale(scale, scale);
        transform.postTranslate(viewPoint.x - x * scale, viewPoint.y - y * scale);
        if (limitFlags != 0) {
            limit();
        }
        if (onAnimationComplete != null) {
            onAnimationComplete.run();
        }
    }
}

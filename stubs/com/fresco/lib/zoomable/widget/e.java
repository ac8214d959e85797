/*
 * Stand-in for the maker's zoomable-drawee library com.fresco.lib.zoomable (not served), under
 * the names the app calls. e is the tap listener of a ZoomableDraweeView: a single tap calls the
 * click listener set by a(listener); a double tap zooms in twice about the tap, or back out when
 * zoomed.
 */
package com.fresco.lib.zoomable.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class e extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView view;
    private View.OnClickListener clickListener;

    public e(ZoomableDraweeView view) {
        this.view = view;
    }

    public void a(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        d controller = view.getZoomableController();
        if (controller.isZoomed()) {
            controller.reset();
        } else {
            controller.scaleBy(2.0f, event.getX(), event.getY());
        }
        view.invalidate();
        return true;
    }
}

/*
 * Stand-in for the maker's zoomable-drawee library com.fresco.lib.zoomable (not served): a
 * Fresco SimpleDraweeView that zooms its image with two fingers, pans it with one when zoomed,
 * and hands taps to the tap listener (see e). The image is drawn through the controller's
 * transform (see d and a).
 */
package com.fresco.lib.zoomable.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableDraweeView extends SimpleDraweeView {
    private final a controller = new a();
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    private boolean allowTouchInterceptionWhileZoomed;
    private boolean longpressEnabled = true;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                controller.scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public d getZoomableController() {
        return controller;
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        longpressEnabled = enabled;
        if (tapDetector != null) {
            tapDetector.setIsLongpressEnabled(enabled);
        }
    }

    /**
     * Here one-finger panning runs in this detector, so a zoomed image cannot be dragged until a
     * tap listener is set, and only the listener's tap and double-tap callbacks are used. Fresco's
     * zoomable view differs: it pans through its controller and passes every gesture to the
     * listener.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (controller.isZoomed()) {
                    controller.translateBy(-dx, -dy);
                    invalidate();
                }
                return true;
            }
        });
        tapDetector.setOnDoubleTapListener(listener);
        tapDetector.setIsLongpressEnabled(longpressEnabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (tapDetector != null && !scaleDetector.isInProgress()) {
            tapDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(controller.isZoomed() && !allowTouchInterceptionWhileZoomed);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF image = new RectF();
        getHierarchy().getActualImageBounds(image);
        controller.setBounds(image, new RectF(0, 0, getWidth(), getHeight()));
        int saved = canvas.save();
        canvas.concat(controller.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}

/*
 * A full-size overlay that darkens everything except a highlighted rectangle and can draw an icon
 * bitmap at a set position. When the view is shorter than the display, the rectangle is shifted up
 * by the difference, so a rectangle measured on the full display lines up with this view.
 */
package com.mitera.bradelia.views.prompt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mitera.bradelia.base.App;

public class PromptView extends View {

    private Paint maskPaint;
    private Rect highlightRect;
    private int iconRes;
    private int iconX, iconY;

    public PromptView(Context context) {
        this(context, null, 0);
        initPaint();
    }

    public PromptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public PromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.BLACK);
        // Alpha 178 of 255 makes the mask black at about 70% opacity.
        maskPaint.setAlpha(178);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (highlightRect != null) {
            final int canvasWidth = getWidth();
            final int canvasHeight = getHeight();
            if (canvasWidth <= 0 || canvasHeight <= 0) return;

            final int displayHeight = App.get().getDisplayHeight();

            // The shift is the view height minus the display height: a view 100 px shorter than
            // the display moves the rectangle up 100 px.
            if (canvasHeight < displayHeight) {
                highlightRect.top += (canvasHeight - displayHeight);
                highlightRect.bottom += (canvasHeight - displayHeight);
            }

            final int clipLeft = highlightRect.left;
            final int clipRight = highlightRect.right;
            final int clipTop = highlightRect.top;
            final int clipBottom = highlightRect.bottom;

            // Five rectangles cover the area around the highlight: a full-height strip to its
            // left, the part above it, a strip to its right down to its bottom, the part below it,
            // and the lower-right corner, leaving the highlight itself undarkened.
            canvas.drawRect(0, 0, clipLeft, canvasHeight, maskPaint);
            canvas.drawRect(clipLeft, 0, clipRight, clipTop, maskPaint);
            canvas.drawRect(clipRight, 0, canvasWidth, clipBottom, maskPaint);
            canvas.drawRect(clipLeft, clipBottom, clipRight, canvasHeight, maskPaint);
            canvas.drawRect(clipRight, clipBottom, canvasWidth, canvasHeight, maskPaint);

            // An iconRes of 0 means no icon; the bitmap is decoded from resources on every draw
            // and placed at iconX, iconY in view coordinates.
            if (iconRes != 0) {
                Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), iconRes);
                if (iconBitmap != null) {
                    Paint iconPaint = new Paint();
                    canvas.drawBitmap(iconBitmap, iconX, iconY, iconPaint);
                }
            }
        }
    }
}

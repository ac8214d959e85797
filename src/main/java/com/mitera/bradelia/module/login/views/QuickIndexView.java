/*
 * Splits its height into equal rows, one per tag, and draws each tag centred in its row.
 * onTouchEvent maps the finger's y to a row and reports changes to the listener. touchedIndex
 * remembers the last reported row so that repeats are suppressed.
 */
package com.mitera.bradelia.module.login.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index tags (letters) beside a list: touching or sliding over a tag tells the
 * listener its index and text; lifting the finger tells it the index was released.
 */
public class QuickIndexView extends View {

    public interface QuickIndexListener {
        void onIndexChanged(int index, String tag);

        void onIndexReleased();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexer = new ArrayList<>();
    private QuickIndexListener listener;
    /**
     * -1 means no row is held, so the first touch always reports.
     */
    private int touchedIndex = -1;

    public QuickIndexView(Context context) {
        this(context, null);
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 24 px until setIndexTextSize changes it.
        paint.setTextSize(24);
    }

    public void setIndexer(List<String> indexer) {
        this.indexer = indexer == null ? new ArrayList<String>() : indexer;
        invalidate();
    }

    public void setIndexTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setIndexTextSize(int px) {
        paint.setTextSize(px);
        invalidate();
    }

    public void setOnIndexChangeListener(QuickIndexListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Zero tags give a row height of 0 instead of dividing by zero.
        return indexer.isEmpty() ? 0 : (float) getHeight() / indexer.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        for (int i = 0; i < indexer.size(); i++) {
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // and centres the glyphs vertically: with 26 tags in 260 px, tag 0 is centred at y 5.
            float y = row * i + row / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexer.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no tags the touch is not consumed.
        if (indexer.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // y divided by the row height, which is held at 1 or more to guard a zero height.
                // With 26 tags in 260 px, y 57 gives row 5; a slide below the view to y 300 gives
                // 30, which is clamped to 25.
                int index = (int) (event.getY() / Math.max(1f, rowHeight()));
                index = Math.max(0, Math.min(indexer.size() - 1, index));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onIndexChanged(index, indexer.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (listener != null) {
                    listener.onIndexReleased();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

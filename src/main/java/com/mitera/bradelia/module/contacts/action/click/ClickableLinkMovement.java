/*
 * Makes clickable spans in a TextView react only to quick taps: ACTION_DOWN over a span selects it
 * and records the time, and ACTION_UP fires the first span's onClick only if under 500 ms have
 * passed.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removing padding and adding scroll makes the point relative to the text, so the
            // layout can map it to a line and character offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);

            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // 按下与抬起间隔小于 500ms 才算点击，长按不触发
                    if ((System.currentTimeMillis() - lastClickTime) < 500) {
                        spans[0].onClick(widget);
                    }
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(spans[0]),
                            buffer.getSpanEnd(spans[0]));

                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                // Touches off any span clear the selection and fall through to the default
                // handling.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Created on the first getInstance call and reused, so every TextView using it shares one
     * lastClickTime.
     */
    private static ClickableLinkMovement sInstance;

    public static ClickableLinkMovement getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableLinkMovement();
        }
        return sInstance;
    }
}

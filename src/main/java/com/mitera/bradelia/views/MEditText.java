/*
 * EditText that always shows its cursor, draws with a software layer and, on every touch, asks its
 * parent not to intercept the gesture, so a scrolling container does not take touches that start
 * in the field.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.utils.ImageUtils;

public class MEditText extends EditText {
    public MEditText(Context context) {
        super(context);
        check();
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        check();
    }

    public MEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        check();
    }

    private void check() {
        setCursorVisible(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v != null && v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false keeps the normal EditText touch handling; the parent request
                // lasts only for the current gesture.
                return false;
            }
        });
    }

    /**
     * 获取EditText中的文字
     */
    public String getTextContent() {
        // The raw text is passed through ImageUtils.toPlainText before it is returned.
        return ImageUtils.toPlainText(super.getText().toString());
    }
}

/*
 * LinearLayout that reports every size change to an optional callback as one flag, which is true
 * when the new height is smaller than the old one.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeywordLinearLayout extends LinearLayout {
    public interface KeywordStatusCallback {
        void onKeywordStatusChanged(boolean isShow);
    }

    private KeywordStatusCallback statusCallback;

    public KeywordLinearLayout(Context context) {
        super(context);
    }

    public KeywordLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeywordLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeywordStatusCallback(KeywordStatusCallback clazz) {
        this.statusCallback = clazz;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (statusCallback != null) {
            // a shrinking height is reported as true
            if (h < oldh) {
                statusCallback.onKeywordStatusChanged(true);
            } else {
                // An equal or larger height gives false. This includes the first layout, where
                // oldh is 0, and a change of width only.
                statusCallback.onKeywordStatusChanged(false);
            }
        }
    }
}

package com.mitera.bradelia.module.block.utils;

import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * A bold span that also thickens the strokes itself, so text in fonts without a bold face still
 * shows bold.
 */
public class FakeBoldStyle extends StyleSpan {

    public FakeBoldStyle(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setFakeBoldText(true);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        super.updateMeasureState(paint);
        paint.setFakeBoldText(true);
    }
}

/*
 * Shows a list of keywords as tags by passing it straight to the inherited tag row, which clears
 * earlier tags and skips null or empty strings.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A block of keywords (labels), laid out as tags.
 */
public class KeywordView extends PositionCardTagLayout {

    public KeywordView(Context context) {
        super(context);
    }

    public KeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeywords(List<String> keywords) {
        setLabels(keywords);
    }
}

/*
 * Shows a title and one string at a time from an array of samples, with an optional control that
 * steps to the next sample and wraps around to the first. Callers set the title, the array and the
 * next flag, then call inflateView. inflateView reads the title and the flag only once, so setting
 * them later does not change what is shown. updateSample reads the array on every step.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;

public class SampleView extends LinearLayout {

    private Spanned title;
    private String[] samples;
    private boolean showNext;

    private MTextView sampleText;
    /**
     * Points at the sample currently shown. The click handler may push it one past the end, and
     * updateSample resets it to 0 before reading.
     */
    private int index = 0;

    public SampleView(Context context) {
        super(context);
    }

    public SampleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(Spanned title) {
        this.title = title;
    }

    public void setArray(String[] array) {
        this.samples = array;
    }

    public void setShowNext(boolean showNext) {
        this.showNext = showNext;
    }

    /**
     * Must run after the setters. It also assigns sampleText, which updateSample and the click
     * handler rely on. Each call inflates and adds another copy of the layout.
     */
    public void inflateView() {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.view_sample, this, false);
        addView(root);
        MTextView titleText = (MTextView) root.findViewById(R.id.tv_title);
        sampleText = (MTextView) root.findViewById(R.id.tv_sample);
        titleText.setText(title);
        MTextView nextText = (MTextView) root.findViewById(R.id.tv_next);
        nextText.setOnClickListener(nextClickListener);
        nextText.setVisibility(showNext ? VISIBLE : GONE);
        updateSample();
    }

    private OnClickListener nextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The increment has no bound check here; updateSample wraps the index.
            index ++;
            updateSample();
        }
    };

    /**
     * A null or empty array leaves the sample text untouched. For example, with 3 samples and
     * index 2, a click makes index 3, which is reset to 0, so the first sample shows again.
     */
    private void updateSample() {
        if (samples != null) {
            int count = samples.length;
            if (count > 0) {
                if (index >= count) {
                    index = 0;
                }
                sampleText.setText("示例: " + samples[index]);
            }
        }
    }
}

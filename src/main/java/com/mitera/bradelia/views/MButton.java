/*
 * Button with preset looks, each pairing a text colour with a background drawable. Green uses the
 * app_green colour over a bordered selector, while orange, red and gray use opaque white text.
 * setActiveStyle and setInactiveStyle map to the green and gray presets.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Button;

import com.mitera.bradelia.R;

public class MButton extends Button {
    /**
     * Taken from the constructor's context, so the colour lookup in setGreenStyle needs no context
     * later.
     */
    private Resources resources;

    public MButton(Context context) {
        this(context, null);
    }

    public MButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resources = context.getResources();
    }


    public void setGreenStyle() {
        setTextColor(resources.getColor(R.color.app_green));
        setBackgroundResource(R.drawable.bg_selector_green_button_border);
    }

    public void setOrangeStyle() {
        // 0xffffffff is opaque white in ARGB.
        setTextColor(0xffffffff);
        setBackgroundResource(R.drawable.bg_selector_orange_button);
    }

    public void setRedStyle() {
        setTextColor(0xffffffff);
        setBackgroundResource(R.drawable.bg_selector_red_button);
    }

    public void setGrayStyle() {
        setTextColor(0xffffffff);
        setBackgroundResource(R.drawable.bg_gray_button_corner);
    }

    /** The button that can be pressed now. */
    public void setActiveStyle() {
        setGreenStyle();
    }

    /** The button that can't be pressed now. */
    public void setInactiveStyle() {
        setGrayStyle();
    }

}

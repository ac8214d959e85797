package com.mitera.bradelia.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;

/**
 * The title bar of a screen: a back button on the left, the title, and an action on the right (a
 * text or an icon). The back button closes the screen unless a listener is given.
 */
public class AppTitleView extends LinearLayout {

    private final TextView backButton;
    private final MTextView titleText;
    private final TextView actionText;
    private final ImageView actionIcon;

    public AppTitleView(Context context) {
        this(context, null);
    }

    public AppTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        backButton = new TextView(context);
        backButton.setText("\u2039");
        backButton.setTextSize(24);
        backButton.setTextColor(Color.DKGRAY);
        backButton.setPadding(0, 0, padding, 0);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText = new MTextView(context);
        titleText.setId(R.id.tv_title);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine(true);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionText = new TextView(context);
        actionText.setTextColor(Color.rgb(0x2b, 0x8c, 0x84));
        actionText.setVisibility(GONE);
        addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionIcon = new ImageView(context);
        actionIcon.setId(R.id.iv_action_1);
        actionIcon.setVisibility(GONE);
        addView(actionIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setDefaultBackAction();
    }

    // ---------------------------------------------------------------- title

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public MTextView getTitleTextView() {
        return titleText;
    }

    /** The title in the given typeface style (Typeface.BOLD ...). */
    public void setTitleStyle(int style) {
        titleText.setTypeface(Typeface.DEFAULT, style);
    }

    /** The title with an icon after it; tapping the title calls the listener. */
    public void setTitleWithButton(CharSequence title, int iconRes, OnClickListener listener) {
        titleText.setText(title);
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        titleText.setOnClickListener(listener);
    }

    // ---------------------------------------------------------------- the back button

    /** The back button closes the screen. */
    public void setDefaultBackAction() {
        setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setBackClickListener() {
        setDefaultBackAction();
    }

    public void setBackClickListener(OnClickListener listener) {
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
    }

    public void setBackAction(OnClickListener listener) {
        setBackClickListener(listener);
    }

    /** The icon name (such as "BACK_ICON") picks the look; every back button looks the same here. */
    public void setBackAction(String icon, OnClickListener listener) {
        setBackClickListener(listener);
    }

    public void setBackButton(String icon, OnClickListener listener) {
        setBackClickListener(listener);
    }

    public void setLeftButton(String icon, OnClickListener listener) {
        setBackClickListener(listener);
    }

    public void setLeftAction(String icon, OnClickListener listener) {
        setBackClickListener(listener);
    }

    public void showBackButton() {
        setDefaultBackAction();
    }

    public void setupBackAction() {
        setDefaultBackAction();
    }

    public void setupBackButton() {
        setDefaultBackAction();
    }

    public void hideBackButton() {
        backButton.setVisibility(GONE);
    }

    /** The left side: the back button, closing the screen. */
    public void initLeftView() {
        setDefaultBackAction();
    }

    /** The right side starts empty, until an action is set. */
    public void initRightView() {
        actionText.setVisibility(GONE);
        actionIcon.setVisibility(GONE);
    }

    // ---------------------------------------------------------------- the action on the right

    public void setActionButtonListener(CharSequence text, OnClickListener listener) {
        actionIcon.setVisibility(GONE);
        actionText.setVisibility(VISIBLE);
        actionText.setText(text);
        actionText.setOnClickListener(listener);
    }

    public void setActionButtonListener(int textRes, OnClickListener listener) {
        setActionButtonListener(getResources().getText(textRes), listener);
    }

    public void setActionButton(int iconRes, OnClickListener listener) {
        actionText.setVisibility(GONE);
        actionIcon.setVisibility(VISIBLE);
        actionIcon.setImageResource(iconRes);
        actionIcon.setOnClickListener(listener);
    }

    /** An action named by its icon (such as "REPORT_ICON"), shown as a short text. */
    public void setRightAction(String icon, OnClickListener listener) {
        setActionButtonListener(icon.replace("_ICON", "").toLowerCase(), listener);
    }

    public void setActionIcon(String icon, OnClickListener listener) {
        setRightAction(icon, listener);
    }

    // ---------------------------------------------------------------- styles

    /** The default look: a white bar with a back button that closes the screen. */
    public void setupDefaultStyle() {
        setBackgroundColor(Color.WHITE);
        setDefaultBackAction();
    }

    public void applyDefaultStyle() {
        setupDefaultStyle();
    }

    public void resetStyle() {
        setupDefaultStyle();
    }

    public void init() {
        setupDefaultStyle();
    }

    public void setup() {
        setupDefaultStyle();
    }

    /** Style 1 is the dark bar with light text; any other is the default. */
    public void setStyle(int style) {
        if (style == 1) {
            setBackgroundColor(Color.rgb(0x2b, 0x8c, 0x84));
            titleText.setTextColor(Color.WHITE);
            backButton.setTextColor(Color.WHITE);
        } else {
            setBackgroundColor(Color.WHITE);
            titleText.setTextColor(Color.BLACK);
            backButton.setTextColor(Color.DKGRAY);
        }
    }

    public void setTitleType(int type) {
        setStyle(type);
    }

    public void setLeftType(int type) {
        setStyle(type);
    }
}

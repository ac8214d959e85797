/*
 * Banner whose visibility is decided once, at construction, by
 * TouristStatusManager.shouldShowGuide. Its content comes from an inflated layout. bindData fills
 * the title, subtitle and button text, hiding each with GONE when it is empty, and makes a tap
 * anywhere on the banner call goToMain with the given target. applyStyle switches the same views
 * to a white background with set text colors and sizes.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.tourist.TouristStatusManager;

public class NoticeTouristToCompleteInfoLayout extends LinearLayout {

    private View rootView;
    private ConstraintLayout parentLayout;
    private Context context;

    private MTextView titleView;
    private MTextView subTitleView;
    private MTextView completeView;

    public NoticeTouristToCompleteInfoLayout(Context context) {
        this(context, null);
    }

    public NoticeTouristToCompleteInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeTouristToCompleteInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Set before inflation and never re-evaluated here, so a later change in guide state needs
        // the caller to change visibility.
        setVisibility(TouristStatusManager.getInstance().shouldShowGuide() ? VISIBLE : GONE);
        // With attachToRoot true, inflate returns this layout itself, so rootView is this view and
        // the click listener below covers the whole banner.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_notice_tourist_to_complete_info, this, true);
        parentLayout = rootView.findViewById(R.id.parent);
        completeView = rootView.findViewById(R.id.tv_complete);
        subTitleView = rootView.findViewById(R.id.tv_sub_title);
        titleView = rootView.findViewById(R.id.tv_title);
    }

    public void bindData(String title, String subTitle, String completeButtonText, final int target) {
        titleView.showText(title, GONE);
        subTitleView.showText(subTitle, GONE);
        completeView.showText(completeButtonText, GONE);
        // Each call replaces the previous listener, and the target captured here is the one passed
        // to goToMain.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristStatusManager.getInstance().goToMain(target);
            }
        });
    }

    /**
     * Uses the views found in initViews, so it can run any time after construction. It sets no way
     * back to the previous look.
     */
    public void applyStyle() {
        parentLayout.setBackgroundColor(Color.WHITE);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_c6));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        subTitleView.setTextColor(ContextCompat.getColor(context, R.color.text_c3));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        completeView.setTextColor(Color.WHITE);
        completeView.setBackgroundResource(R.drawable.bg_selector_green_button);
    }
}

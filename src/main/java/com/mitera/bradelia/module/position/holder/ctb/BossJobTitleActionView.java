/*
 * Builds a title bar for a job detail screen by inflating view_boss_job_title into this
 * FrameLayout. It has a back icon that finishes the hosting activity, plus favor, share and report
 * icons whose visibility and listeners the caller supplies. setWhiteStyle switches the bar to a
 * colored background with white icons and text, and hides the divider. setActionsEnabled shows or
 * hides the whole actions row and turns the icons' clickability on or off together. setFadingTitle
 * fades the title and divider.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.views.MTextView;

public class BossJobTitleActionView extends FrameLayout {
    private Context context;
    private RelativeLayout titleBar;
    private ImageView backView, shareView, reportView, favorView, instructionView;
    private MTextView titleView;
    private View dividerView;
    private LinearLayout actionsLayout;

    public BossJobTitleActionView(@NonNull Context context) {
        this(context, null);
    }

    public BossJobTitleActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BossJobTitleActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The Context is made final for the anonymous back listener. It is also stored in the field
     * because setWhiteStyle later resolves a color through it.
     */
    private void initView(final Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_boss_job_title, this);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.finishActivity(context);
            }
        });
        favorView = (ImageView) rootView.findViewById(R.id.iv_favor);
        reportView = (ImageView) rootView.findViewById(R.id.iv_report);
        shareView = (ImageView) rootView.findViewById(R.id.iv_share);
        instructionView = (ImageView) rootView.findViewById(R.id.iv_instruction);
        titleView = (MTextView) rootView.findViewById(R.id.tv_title);
        dividerView = rootView.findViewById(R.id.divider);
        actionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_actions);
    }

    public void setWhiteStyle() {
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_red_complete_info));
        backView.setImageResource(R.mipmap.ic_action_back_white);
        // Resets the favor icon to its off image. Any setFavorAction call made before
        // setWhiteStyle loses its resId, and any made after it overrides this image.
        favorView.setImageResource(R.mipmap.ic_action_favor_off);
        reportView.setImageResource(R.mipmap.ic_action_report);
        shareView.setImageResource(R.mipmap.ic_action_share_white);
        // Once the divider is GONE, setFadingTitle still changes its alpha, but the divider is no
        // longer shown.
        dividerView.setVisibility(GONE);
        titleView.setTextColor(Color.WHITE);
    }

    /**
     * resId replaces the icon on every call, so the caller chooses the image each time.
     */
    public void setFavorAction(int visibility, int resId, OnClickListener listener) {
        favorView.setVisibility(visibility);
        favorView.setImageResource(resId);
        favorView.setOnClickListener(listener);
    }

    public void setShareAction(int visibility, OnClickListener listener) {
        shareView.setVisibility(visibility);
        shareView.setOnClickListener(listener);
    }

    public void setReportAction(int visibility, OnClickListener listener) {
        reportView.setVisibility(visibility);
        reportView.setOnClickListener(listener);
    }

    /**
     * GONE also removes the row's space from the layout. Clickability is switched as well, so the
     * icons ignore taps while disabled even if their own visibility says VISIBLE.
     */
    public void setActionsEnabled(boolean enable) {
        if (enable)
            actionsLayout.setVisibility(VISIBLE);
        else
            actionsLayout.setVisibility(GONE);

        favorView.setClickable(enable);
        shareView.setClickable(enable);
        reportView.setClickable(enable);
        instructionView.setClickable(enable);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Title and divider share one alpha, which follows View.setAlpha: 0 is transparent and 1 is
     * opaque.
     */
    public void setFadingTitle(float alpha) {
        titleView.setAlpha(alpha);
        dividerView.setAlpha(alpha);
    }
}

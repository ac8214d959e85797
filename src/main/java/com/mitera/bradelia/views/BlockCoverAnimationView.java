/*
 * Draws a coloured band whose height follows one value animator: progress runs from 0 to 1 and
 * back to 0, every step redraws, and onDraw maps it to the band's top between a bottom edge and
 * the head view's top. The head and bottom views only supply those edges; the root and foot views
 * are only made visible when the animation ends.
 */
package com.mitera.bradelia.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cover animation of the block (paid right) pages: a band in the cover colour, carrying two
 * texts, grows from the bottom view up over the page and then falls back. The page's head, root
 * and foot views are hidden by the listener at the start and shown again at the end.
 */
public class BlockCoverAnimationView extends View {

    /**
     * In milliseconds, for the whole rise and fall, so the band reaches full height at about 450
     * ms.
     */
    private static final long DURATION = 900;

    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View headView, rootView, footView, viewBottom;
    private CoverAnimationListener listener;
    private String leftText, rightText;
    private float progress;

    public BlockCoverAnimationView(Context context) {
        this(context, null);
    }

    public BlockCoverAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint.setColor(Color.BLACK);
        textPaint.setColor(Color.WHITE);
        // 16 scaled pixels, so the text follows the user's font size setting.
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setFootView(View footView) {
        this.footView = footView;
    }

    public void setViewBottom(View viewBottom) {
        this.viewBottom = viewBottom;
    }

    public void setCoverColor(int color) {
        coverPaint.setColor(color);
    }

    public void setGifAnimationListener(CoverAnimationListener listener) {
        this.listener = listener;
    }

    /** Plays the cover with a text on each side. */
    public void playAnimation(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
        start();
    }

    /** Plays the cover with the button's text and the count-down text. */
    public void startCoverAnimation(String buttonText, String countDown) {
        playAnimation(buttonText, countDown);
    }

    private void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible when the animation starts, so the view may wait hidden until a
                // play.
                setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 makes the final frame draw nothing, whatever value the animator
                // stopped at, for example when it was cancelled.
                progress = 0;
                invalidate();
                if (rootView != null) {
                    rootView.setVisibility(VISIBLE);
                }
                if (footView != null) {
                    footView.setVisibility(VISIBLE);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0) {
            return;
        }
        // The band's bottom is the bottom view's bottom edge capped at this view's height, or this
        // view's height when the bottom view is missing or not yet laid out.
        int bottom = viewBottom != null && viewBottom.getHeight() > 0 ? Math.min(getHeight(), viewBottom.getBottom()) : getHeight();
        int top = headView != null ? headView.getTop() : 0;
        // Example: bottom 1000, top 100 and progress 0.5 give a band top of 550; at progress 1 the
        // band reaches the head view's top.
        float coverTop = bottom - (bottom - top) * progress;
        canvas.drawRect(0, coverTop, getWidth(), bottom, coverPaint);
        // The text baseline sits one and a half text sizes below the band's top, so both texts
        // ride up and down with it.
        float y = coverTop + textPaint.getTextSize() * 1.5f;
        if (leftText != null) {
            canvas.drawText(leftText, getWidth() * 0.1f, y, textPaint);
        }
        if (rightText != null) {
            // The right text ends at 90% of the width, mirroring the left text's start at 10%.
            canvas.drawText(rightText, getWidth() * 0.9f - textPaint.measureText(rightText), y, textPaint);
        }
    }

    public interface CoverAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}

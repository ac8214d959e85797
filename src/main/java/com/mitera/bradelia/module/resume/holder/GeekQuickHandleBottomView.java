/*
 * Bottom bar that inflates a layout with three action buttons (not-match, reply, next) into itself
 * and lets the caller set or withhold each button's click action. The constructors chain down to
 * the three-argument one, which inflates once, so the button fields are set before any setter can
 * run. Each setter hides its button when given null, and otherwise shows it and installs the
 * listener.
 */
package com.mitera.bradelia.module.resume.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.resume.QuickHandleActivity;
import com.mitera.bradelia.views.MButton;

/**
 * Implementing QuickHandleActivity.BottomBar lets this view be used wherever that activity's
 * BottomBar type is expected.
 */
public class GeekQuickHandleBottomView extends FrameLayout implements QuickHandleActivity.BottomBar {
    /**
     * Kept so initViews can get a LayoutInflater.
     */
    private Context context;
    private MButton notMatchButton, replyButton, nextButton;

    public GeekQuickHandleBottomView(@NonNull Context context) {
        this(context, null);
    }

    public GeekQuickHandleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeekQuickHandleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the parent attaches the inflated layout to this FrameLayout, so the
        // returned root is this view and findViewById searches its new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_quick_handle_action, this);
        notMatchButton = (MButton) rootView.findViewById(R.id.btn_not_match);
        replyButton = (MButton) rootView.findViewById(R.id.btn_reply);
        nextButton = (MButton) rootView.findViewById(R.id.btn_next);
    }

    public void setActionNotMatch(OnClickListener listener) {
        // A null listener hides the button (GONE also frees its space) but does not clear a
        // listener set earlier, so showing it again restores nothing by itself.
        if (listener == null) {
            notMatchButton.setVisibility(View.GONE);
        } else {
            notMatchButton.setVisibility(View.VISIBLE);
            notMatchButton.setOnClickListener(listener);
        }
    }

    public void setActionReply(OnClickListener listener) {
        if (listener == null) {
            replyButton.setVisibility(View.GONE);
        } else {
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setOnClickListener(listener);
        }
    }

    public void setActionNext(OnClickListener listener) {
        if (listener == null) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(listener);
        }
    }
}

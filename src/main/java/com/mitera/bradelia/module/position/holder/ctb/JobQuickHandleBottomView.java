/*
 * Builds a bottom bar with not-match, reply and next buttons for QuickHandleActivity, inflated
 * from a layout into this FrameLayout at construction. Each setter takes a click listener: a
 * listener shows its button and attaches to it, while null hides the button.
 */
package com.mitera.bradelia.module.position.holder.ctb;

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

public class JobQuickHandleBottomView extends FrameLayout implements QuickHandleActivity.BottomBar {
    private Context context;

    private MButton notMatchButton;
    private MButton replyButton;
    private MButton nextButton;

    public JobQuickHandleBottomView(@NonNull Context context) {
        // The shorter constructors chain down to the three-argument one, so every path inflates
        // the buttons.
        this(context, null);
    }

    public JobQuickHandleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobQuickHandleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the layout's views to this frame and returns the frame
        // itself, so the lookups below search the inflated children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_quick_handle_action, this);
        notMatchButton = contentView.findViewById(R.id.btn_not_match);
        replyButton = contentView.findViewById(R.id.btn_reply);
        nextButton = contentView.findViewById(R.id.btn_next);
    }

    public void setActionNotMatch(OnClickListener listener) {
        // A null listener only hides the button; any earlier listener stays attached but cannot
        // fire while the button is gone.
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

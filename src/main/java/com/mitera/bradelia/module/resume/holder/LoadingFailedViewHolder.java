/*
 * Shows the load-error row of the profile list. showError chooses between a default message with a
 * retry action and a caller's message without one.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;

/**
 *描述：牛人详情-加载失败
 **/
public class LoadingFailedViewHolder extends RecyclerView.ViewHolder {
    private MTextView errorText;
    private MTextView retryButton;

    public LoadingFailedViewHolder(View itemView) {
        super(itemView);
        errorText = (MTextView) itemView.findViewById(R.id.tv_load_error_text);
        retryButton = (MTextView) itemView.findViewById(R.id.tv_retry);
    }

    public void showDefaultError(Activity activity, View.OnClickListener clickListener) {
        showError(activity, "", clickListener);
    }

    /**
     * An empty or null message means a default failure: the resource string is shown and retry is
     * wired to clickListener. Any other message hides retry and clears its listener, so a recycled
     * row cannot trigger a retry.
     */
    public void showError(Activity activity, String errorMsg, View.OnClickListener clickListener) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = activity.getString(R.string.string_resume_loading_failed);
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(clickListener);
        } else {
            retryButton.setVisibility(View.GONE);
            retryButton.setOnClickListener(null);
        }

        errorText.setText(errorMsg);
    }
}

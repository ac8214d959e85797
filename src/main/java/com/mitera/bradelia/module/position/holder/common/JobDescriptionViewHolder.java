/*
 * Shows a job description in an ExpandableTextView that starts trimmed and can be expanded, and
 * hides the view when there is no text.
 */
package com.mitera.bradelia.module.position.holder.common;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobDescriptionInfo;
import com.lordera.ui.ExpandableTextView;

public class JobDescriptionViewHolder extends RecyclerView.ViewHolder {
    private ExpandableTextView descriptionView;

    public JobDescriptionViewHolder(View itemView) {
        super(itemView);
        descriptionView = (ExpandableTextView) itemView.findViewById(R.id.tv_description);

    }

    public void bind(Activity activity, JobDescriptionInfo info, ExpandableTextView.OnTextExpandListener listener) {
        String desc = info.desc;
        // TextUtils.isEmpty treats both null and "" as empty. The else branch must set VISIBLE
        // again because a recycled holder may have been hidden earlier.
        if (TextUtils.isEmpty(desc)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            // Trim mode 0, a limit of 6 lines, the fixed collapsed label and its dark green color
            // are all set before the text itself.
            descriptionView.setTrimMode(0);
            descriptionView.setTrimCollapsedText("查看全部");
            descriptionView.setColorClickableText(ContextCompat.getColor(activity, R.color.app_green_dark));
            descriptionView.setTrimLines(6);
            descriptionView.setText(desc);
            descriptionView.setOnTextExpandListener(listener);
        }
    }
}

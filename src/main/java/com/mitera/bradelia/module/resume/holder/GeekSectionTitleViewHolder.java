/*
 * Shows a resume section heading by copying the section's title into one text view; a null section
 * leaves the previous text in place.
 */
package com.mitera.bradelia.module.resume.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.resume.entity.ResumeSectionInfo;
import com.mitera.bradelia.views.MTextView;

public class GeekSectionTitleViewHolder extends RecyclerView.ViewHolder {
    private MTextView titleView;

    public GeekSectionTitleViewHolder(View itemView) {
        super(itemView);
        titleView = (MTextView) itemView.findViewById(R.id.tv_section_title);
    }

    public void bind(ResumeSectionInfo info) {
        if (info != null) {
            titleView.setText(info.title);
        }
    }
}

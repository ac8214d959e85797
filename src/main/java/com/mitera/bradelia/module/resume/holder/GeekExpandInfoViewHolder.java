/*
 * Shows the single "expand all" row of a resume list and forwards its taps to the listener that
 * the caller supplies.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.resume.entity.ResumeExpandInfo;
import com.mitera.bradelia.views.MTextView;

/**
 * 个人简历，展开全部经历/全部提问的等内容
 */
public class GeekExpandInfoViewHolder extends RecyclerView.ViewHolder{
    private MTextView expandView;
    public GeekExpandInfoViewHolder(View itemView) {
        super(itemView);
        expandView = itemView.findViewById(R.id.tv_expand);
    }

    /**
     * Types 1, 2 and 3 select the work-experience, project-experience and Q&A strings, each
     * formatted with size. Any other type leaves the row text empty. The listener is set on every
     * bind, so a recycled row calls the current caller's handler.
     */
    public void bind(Activity activity, ResumeExpandInfo expandInfo, View.OnClickListener l) {
        int expandType = expandInfo.type;
        int expandSize = expandInfo.size;
        String expandText = "";
        switch (expandType) {
            case 1:
                expandText = activity.getString(R.string.string_expand_all_work_experience, expandSize);
                break;
            case 2:
                expandText = activity.getString(R.string.string_expand_all_project_experience, expandSize);
                break;
            case 3:
                expandText = activity.getString(R.string.string_expand_qa, expandSize);
                break;
        }
        expandView.setText(expandText);
        expandView.setOnClickListener(l);
    }
}

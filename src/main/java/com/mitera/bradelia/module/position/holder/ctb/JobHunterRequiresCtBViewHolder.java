/*
 * Binds a row with a hunter job's department and reporting line, hiding the parent container of
 * each text view when its value is empty, so the whole container disappears and not just the text.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobHunterRequiresInfo;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.job.ServerJobHeadHunterInfoBean;

public class JobHunterRequiresCtBViewHolder extends RecyclerView.ViewHolder {
    private MTextView division;
    private MTextView reportObject;

    public JobHunterRequiresCtBViewHolder(View itemView) {
        super(itemView);
        division = itemView.findViewById(R.id.tv_division);
        reportObject = itemView.findViewById(R.id.tv_report_object);
    }

    public void bindRequires(JobHunterRequiresInfo requiresInfo) {
        ServerJobHeadHunterInfoBean hnInfo = requiresInfo.jobHunterBean;
        // With no hunter data the method returns at once, keeping the visibility and text from any
        // previous bind.
        if (hnInfo == null) return;

        // The text view's direct parent is cast to View for its visibility, so the layout must
        // nest each text in a container.
        View divisionContainer = (View) division.getParent();
        if (TextUtils.isEmpty(hnInfo.department)) {
            divisionContainer.setVisibility(View.GONE);
        } else {
            divisionContainer.setVisibility(View.VISIBLE);
            division.setText(hnInfo.department);
        }

        View reportObjectContainer = (View) reportObject.getParent();
        if (TextUtils.isEmpty(hnInfo.reportObject)) {
            reportObjectContainer.setVisibility(View.GONE);
        } else {
            reportObjectContainer.setVisibility(View.VISIBLE);
            reportObject.setText(hnInfo.reportObject);
        }
    }
}

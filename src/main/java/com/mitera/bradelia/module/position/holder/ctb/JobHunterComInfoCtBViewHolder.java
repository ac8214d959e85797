/*
 * Binds a row showing a company's display name and a one-line summary of its stage, scale and
 * industry, joined by bullet separators. Empty fields are skipped. When the brand or hunter data
 * is missing, both views are cleared instead.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobHunterComInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.job.ServerJobHeadHunterInfoBean;

public class JobHunterComInfoCtBViewHolder extends RecyclerView.ViewHolder {
    private MTextView companyName;
    private MTextView jobInfo;

    public JobHunterComInfoCtBViewHolder(View itemView) {
        super(itemView);
        companyName = itemView.findViewById(R.id.tv_company_name);
        jobInfo = itemView.findViewById(R.id.tv_job_info);
    }

    /**
     * Clears the views and returns when brand or jobHunterBean is null, so a recycled holder
     * does not keep the text it showed last.
     */
    public void bindCompanyInfo(JobHunterComInfo hca) {
        if (hca.brand == null || hca.jobHunterBean == null) {
            jobInfo.setText("");
            companyName.showText("", View.GONE);
            return;
        }
        ServerJobHeadHunterInfoBean hunterInfo = hca.jobHunterBean;
        String companyProxy = hunterInfo.companyProxy;
        // Each non-empty part is appended with " • " after it, so whenever anything was added the
        // builder ends in a separator.
        StringBuilder sb = new StringBuilder();
        if (!LText.empty(hunterInfo.companyStageName)) {
            sb.append(hunterInfo.companyStageName).append(" \u2022 ");
        }
        if (!LText.empty(hunterInfo.companyScaleName)) {
            sb.append(hunterInfo.companyScaleName).append(" \u2022 ");
        }
        if (!LText.empty(hunterInfo.companyIndustryName)) {
            sb.append(hunterInfo.companyIndustryName).append(" \u2022 ");
        }
        // Remove the trailing separator bullet
        if (sb.length() > 1) {
            // Example: "A • B • " has length 8, and deleting index 6 removes the last bullet,
            // leaving "A • B  " with its trailing spaces kept.
            sb.deleteCharAt(sb.length() - 2);
        }
        jobInfo.setText(sb.toString());
        // The name comes from companyProxy, not from the brand field checked above.
        companyName.showText(companyProxy, View.GONE);
    }
}

/*
 * Sets up the header row above the related people according to advanceViewStatus. Status 0 shows
 * the "推荐" tag, 1 shows the VIP upgrade link, and 2 shows the "VIP专享" tag, with the other view
 * hidden in each case.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.resume.entity.ResumeRelativeTitleInfo;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MTextView;

/**
 * 相关人
 */

public class GeekRelationTitleInfoViewHolder extends RecyclerView.ViewHolder {
    private MTextView recommendTagView;
    private MTextView vipUpgradeView;

    public GeekRelationTitleInfoViewHolder(View itemView) {
        super(itemView);
        recommendTagView = (MTextView) itemView.findViewById(R.id.tv_recommend_tag);
        vipUpgradeView = (MTextView) itemView.findViewById(R.id.tv_vip_contact_upgrade);
    }

    public void bind(final Activity activity, final ResumeRelativeTitleInfo info) {
        // A null info leaves the row exactly as it was.
        if (info == null) return;

        // Any status other than 0, 1 or 2 changes nothing, so both views keep the visibility and
        // text from the layout or the previous bind.
        switch (info.advanceViewStatus) {
            case 0:
                recommendTagView.setVisibility(View.VISIBLE);
                recommendTagView.setText("推荐");
                vipUpgradeView.setVisibility(View.GONE);
                break;
            case 1:
                recommendTagView.setVisibility(View.GONE);
                vipUpgradeView.setVisibility(View.VISIBLE);
                // vipPayUrl is read when the link is clicked and handed to SchemeRouter to
                // dispatch. The listener is only set in case 1, so a row rebound to another status
                // keeps it on the hidden view.
                vipUpgradeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SchemeRouter(activity, info.vipPayUrl).dispatch();
                    }
                });
                break;
            case 2:
                recommendTagView.setVisibility(View.VISIBLE);
                recommendTagView.setText("VIP专享");
                vipUpgradeView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}

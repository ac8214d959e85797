/*
 * Shows the recommendation-fit question for one job and forwards each of the three buttons to a
 * MainCardAdapter.JobSatisfactionListener with the bound item. The views are found once in the
 * constructor, and each bindSatisfaction call replaces the title and all three click listeners.
 */
package com.mitera.bradelia.module.main.viewholder;

import android.content.Context;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.adapter.MainCardAdapter;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerJobSatisfactionBean;

/**
 * The card that asks the boss how well the recommendations fit the job
 * (R.layout.item_job_satisfaction): "not well" (onAccept), "so-so" (onReject), "well" (onDetail).
 */
public class JobSatisfactionViewHolder {
    private final MTextView title;
    private final View bad;
    private final View general;
    private final View good;

    public JobSatisfactionViewHolder(View itemView) {
        title = (MTextView) itemView.findViewById(R.id.tv_title);
        bad = itemView.findViewById(R.id.btn_satisfaction_bad);
        general = itemView.findViewById(R.id.btn_satisfaction_general);
        good = itemView.findViewById(R.id.btn_satisfaction_good);
    }

    /**
     * item must not be null, because its title is read here and it is handed to the listener.
     */
    public void bindSatisfaction(Context context, final ServerJobSatisfactionBean item, final MainCardAdapter.JobSatisfactionListener listener) {
        // A null title is formatted as an empty string into the title resource.
        title.setText(context.getString(R.string.string_job_satisfaction_title, item.title == null ? "" : item.title));
        // Each bind sets new listeners, so a reused row reports the item of its latest bind; with
        // a null listener, taps do nothing.
        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAccept(item);
            }
        });
        general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onReject(item);
            }
        });
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDetail(item);
            }
        });
    }
}

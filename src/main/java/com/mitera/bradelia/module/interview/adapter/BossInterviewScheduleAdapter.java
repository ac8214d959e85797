/*
 * Supplies the boss-side interview row for InterviewGroupAdapter, which groups interviews by
 * appointment day and inserts the date header rows. getItemView fills avatar, interviewer name,
 * job, status text and colour and appointment time from the interview's affiliation. The divider
 * is hidden for the last interview of each day using the base class's lastInterviewIds.
 */
package com.mitera.bradelia.module.interview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.CountFormatter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerInterviewAffiliationBean;
import net.bradelia.api.bean.ServerInterviewDetailBean;

// Boss scheduled interview list adapter
public class BossInterviewScheduleAdapter extends InterviewGroupAdapter {

    /**
     * Starts empty; data arrives later through setData or addData.
     */
    public BossInterviewScheduleAdapter(Context c) {
        super(c);
    }

    @Override
    protected View getItemView(View convertView, ServerInterviewDetailBean item) {
        BossScheduleHolder holder;
        if (convertView == null) {
            // Only called for interview rows, and the two view types keep recycled views of this
            // layout apart from date headers.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_boss_interview_schedule_item, null);
            holder = new BossScheduleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BossScheduleHolder) convertView.getTag();
        }
        ServerInterviewAffiliationBean affiliation = item.affiliation;
        // Interviews were grouped only when they had an affiliation, so rows reaching here
        // normally have one.
        if (affiliation != null) {
            holder.avatar.setImageURI(ImageUtils.getUri(affiliation.avatar));
            holder.name.setText(affiliation.interviewerName);
            holder.position.setText(affiliation.jobName);
            holder.status.setText(affiliation.statusDesc);
            holder.status.setTextColor(CountFormatter.getStatusColor(item.status));
            holder.time.setText(affiliation.appointmentTimeStr);
            // Hides the divider below a day's last interview: for a day with interviews 11 and 12,
            // only row 12 is in lastInterviewIds and loses its divider.
            holder.divider.setVisibility(lastInterviewIds.contains(item.interviewId) ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's views found by id so recycled rows skip lookups.
     */
    private static class BossScheduleHolder {

        private SimpleDraweeView avatar;
        private MTextView name;
        private MTextView position;
        private MTextView status;
        private MTextView time;
        private View divider;

        public BossScheduleHolder(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
            name = (MTextView) view.findViewById(R.id.tv_usr_name);
            position = (MTextView) view.findViewById(R.id.tv_position);
            status = (MTextView) view.findViewById(R.id.tv_status);
            time = (MTextView) view.findViewById(R.id.tv_date);
            divider = view.findViewById(R.id.view_divider);
        }
    }
}

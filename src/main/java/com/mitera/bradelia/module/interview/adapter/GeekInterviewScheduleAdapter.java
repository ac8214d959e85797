/*
 * Supplies the geek-side interview row for InterviewGroupAdapter, which groups interviews by
 * appointment day and adds date header rows. getItemView fills company logo, avatar, company name,
 * job, salary and status from the interview's affiliation, with the status colour taken from the
 * numeric status. The divider is hidden for the last interview of each day via the base class's
 * lastInterviewIds.
 */
package com.mitera.bradelia.module.interview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.CountFormatter;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.ServerInterviewAffiliationBean;
import net.bradelia.api.bean.ServerInterviewDetailBean;

// Geek scheduled interview list adapter
public class GeekInterviewScheduleAdapter extends InterviewGroupAdapter {

    /**
     * Starts empty; rows come from later setData or addData calls.
     */
    public GeekInterviewScheduleAdapter(Context c) {
        super(c);
    }

    @Override
    protected View getItemView(View convertView, ServerInterviewDetailBean item) {
        GeekScheduleHolder holder;
        if (convertView == null) {
            // Reached only for interview rows, and the two view types keep recycled header views
            // out of here.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_geek_interview_schedule_item, null);
            holder = new GeekScheduleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GeekScheduleHolder) convertView.getTag();
        }
        ServerInterviewAffiliationBean affiliation = item.affiliation;
        // Interviews were grouped only when they had an affiliation, so rows reaching here
        // normally have one.
        if (affiliation != null) {
            holder.companyIcon.setImageURI(ImageUtils.getUri(affiliation.brandLogo));
            holder.userIcon.setImageURI(ImageUtils.getUri(affiliation.avatar));
            holder.companyName.setText(affiliation.jobBrandName);
            holder.position.setText(affiliation.jobName);
            holder.status.setText(affiliation.statusDesc);
            holder.status.setTextColor(CountFormatter.getStatusColor(item.status));
            StringBuilder salaryBuilder = new StringBuilder();
            // The separator is added only when a job name precedes the salary: job "Designer" and
            // salary "10k" give the separator then "10k", no job name gives "10k", no salary gives
            // an empty string.
            if (!LText.empty(affiliation.jobName) && !LText.empty(affiliation.salary)) {
                salaryBuilder.append("丨");
                salaryBuilder.append(affiliation.salary);
            } else if (!LText.empty(affiliation.salary)) {
                salaryBuilder.append(affiliation.salary);
            }
            holder.salary.setText(salaryBuilder.toString());
            // Hides the divider under the last interview of each day, e.g. for interviews 21 and
            // 22 on one day only row 22 is in lastInterviewIds.
            holder.divider.setVisibility(lastInterviewIds.contains(item.interviewId) ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's views; unlike the full-list row it holds no date or group header view.
     */
    private static class GeekScheduleHolder {

        private SimpleDraweeView companyIcon;
        private SimpleDraweeView userIcon;
        private TextView companyName;
        private TextView position;
        private TextView salary;
        private TextView status;
        private View divider;

        public GeekScheduleHolder(View view) {
            companyIcon = (SimpleDraweeView) view.findViewById(R.id.iv_company_icon);
            userIcon = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
            companyName = (TextView) view.findViewById(R.id.tv_company_name);
            position = (TextView) view.findViewById(R.id.tv_position);
            salary = (TextView) view.findViewById(R.id.tv_salary);
            status = (TextView) view.findViewById(R.id.tv_status);
            divider = view.findViewById(R.id.view_divier);
        }
    }
}

/*
 * Renders the geek-side full interview list as flat rows showing the company logo, avatar,
 * company, job, salary, appointment time and status, with a group header wherever the status group
 * changes. Items live in the InterviewDetailAdapter base list; getDateText maps each status to one
 * of three group labels, which the base class's getDateLabel and hasSameDateAsNext compare between
 * neighbouring rows. updateStatus edits one item in place and refreshes, and row taps go to the
 * listener given through setListener.
 */
package com.mitera.bradelia.module.interview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.CountFormatter;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

import net.bradelia.api.bean.ServerInterviewAffiliationBean;
import net.bradelia.api.bean.ServerInterviewDetailBean;

public class GeekInterviewAllAdapter extends InterviewDetailAdapter {

    private Context context;

    private OnInterviewClickListener listener;

    public GeekInterviewAllAdapter(Context c) {
        this.context = c;
    }

    public void setListener(OnInterviewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the live base list and changes only the first item with this id; an unknown id changes
     * nothing and posts no refresh.
     */
    public void updateStatus(long interviewId, int status, String statusDesc) {
        List<ServerInterviewDetailBean> items = getItems();
        for (ServerInterviewDetailBean item : items) {
            if (item.interviewId != interviewId) continue;
            item.status = status;
            if (item.affiliation != null) {
                item.affiliation.statusDesc = statusDesc;
            }
            // Refresh is needed because the new status can move the item into another group and
            // change headers.
            notifyDataSetChanged();
            break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GeekAllItemHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder kept in the tag lets recycled rows skip
            // findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_geek_interview_all_item, null);
            holder = new GeekAllItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GeekAllItemHolder) convertView.getTag();
        }
        // A missing element gives null, and then only the divider and group header are set below.
        final ServerInterviewDetailBean item = LList.getElement(getItems(), position);
        if (item != null) {
            ServerInterviewAffiliationBean affiliation = item.affiliation;
            if (affiliation != null) {
                holder.companyIcon.setImageURI(ImageUtils.getUri(affiliation.brandLogo));
                holder.userIcon.setImageURI(ImageUtils.getUri(affiliation.avatar));
                holder.companyName.setText(affiliation.jobBrandName);
                holder.date.setText(affiliation.appointmentTimeStr);
                holder.status.setText(affiliation.statusDesc);
                holder.status.setTextColor(CountFormatter.getStatusColor(item.status));
                holder.position.setText(affiliation.jobName);
                StringBuilder salaryBuilder = new StringBuilder();
                // Salary gets a leading separator only when a job name precedes it: job "Designer"
                // with salary "10k" shows the separator then "10k", an empty job name shows just
                // "10k", and an empty salary shows nothing.
                if (!LText.empty(affiliation.jobName) && !LText.empty(affiliation.salary)) {
                    salaryBuilder.append("丨");
                    salaryBuilder.append(affiliation.salary);
                } else if (!LText.empty(affiliation.salary)) {
                    salaryBuilder.append(affiliation.salary);
                }
                holder.salary.setText(salaryBuilder.toString());
                // The listener field is read at tap time, so setting it after binding still works.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onInterviewClick(item);
                        }
                    }
                });
            } else {
                holder.companyName.setText("");
                holder.date.setText("");
                holder.status.setText("");
                holder.position.setText("");
                holder.salary.setText("");
                holder.itemLayout.setOnClickListener(null);
            }
        }
        // Divider shows only when the next row shares this row's status group, so the last row of
        // each group and of the list has none.
        holder.divider.setVisibility(hasSameDateAsNext(position) ? View.VISIBLE : View.GONE);
        // Non-empty only on the first row of a run of equal group labels.
        String dateLabel = getDateLabel(position);
        holder.groupName.setText(dateLabel);
        holder.groupName.setVisibility(LText.empty(dateLabel) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    protected String getDateText(ServerInterviewDetailBean item) {
        String dateText = "";
        // Statuses 0, 1, 4 and 7 count as pending, 8 as awaiting review
        if (item.status == 0
                || item.status == 1
                || item.status == 4
                || item.status == 7) {
            dateText = "待面试";
        } else if (item.status == 8) {
            dateText = "待评价";
        } else {
            dateText = "已结束";
        }
        return dateText;
    }

    /**
     * Caches the row's views found by id so each bind only sets values.
     */
    private static class GeekAllItemHolder {

        private SimpleDraweeView companyIcon;
        private SimpleDraweeView userIcon;
        private TextView companyName;
        private TextView position;
        private TextView salary;
        private TextView status;
        private TextView date;
        private TextView groupName;
        private LinearLayout itemLayout;
        private View divider;

        public GeekAllItemHolder(View view) {
            companyIcon = (SimpleDraweeView) view.findViewById(R.id.iv_company_icon);
            userIcon = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
            companyName = (TextView) view.findViewById(R.id.tv_company_name);
            position = (TextView) view.findViewById(R.id.tv_position);
            salary = (TextView) view.findViewById(R.id.tv_salary);
            status = (TextView) view.findViewById(R.id.tv_status);
            date = (TextView) view.findViewById(R.id.tv_date);
            groupName = (TextView) view.findViewById(R.id.tv_group_name);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            divider = view.findViewById(R.id.view_item_divider);
        }
    }
}

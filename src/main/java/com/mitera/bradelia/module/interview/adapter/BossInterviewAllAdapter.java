/*
 * Renders the boss-side full interview list as flat rows showing the interviewer's avatar, name,
 * appointment time, job and status, with a group header wherever the status group changes. Items
 * live in the InterviewDetailAdapter base list; getDateText maps each status to one of three group
 * labels, which the base class's getDateLabel and hasSameDateAsNext compare between neighbouring
 * rows. updateStatus edits one item in place and refreshes, and row taps go to the listener given
 * through setListener.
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

public class BossInterviewAllAdapter extends InterviewDetailAdapter {

    private Context context;

    private OnInterviewClickListener listener;

    public BossInterviewAllAdapter(Context c) {
        this.context = c;
    }

    public void setListener(OnInterviewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the live base list and changes only the first item with this id; if none matches,
     * nothing changes and no refresh is posted.
     */
    public void updateStatus(long interviewId, int status, String statusDesc) {
        List<ServerInterviewDetailBean> items = getItems();
        for (ServerInterviewDetailBean item : items) {
            if (item.interviewId != interviewId) continue;
            item.status = status;
            if (item.affiliation != null) {
                item.affiliation.statusDesc = statusDesc;
            }
            // Refresh is needed because the change also moves the item's status group and header
            // text.
            notifyDataSetChanged();
            break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BossAllItemHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored in the tag so recycled rows skip the
            // findViewById calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_boss_interview_all_item, null);
            holder = new BossAllItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BossAllItemHolder) convertView.getTag();
        }
        // A missing element gives null, in which case only the divider and group header are set
        // below.
        final ServerInterviewDetailBean item = LList.getElement(getItems(), position);
        if (item != null) {
            ServerInterviewAffiliationBean affiliation = item.affiliation;
            if (affiliation != null) {
                holder.avatar.setImageURI(ImageUtils.getUri(affiliation.avatar));
                holder.name.setText(affiliation.interviewerName);
                holder.time.setText(affiliation.appointmentTimeStr);
                holder.position.setText(affiliation.jobName);
                holder.status.setText(affiliation.statusDesc);
                holder.status.setTextColor(CountFormatter.getStatusColor(item.status));
                holder.divider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
            }
            // The listener field is read at click time, so a listener set after binding still
            // receives taps.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInterviewClick(item);
                    }
                }
            });
        }
        // Divider shows only when the next row is in the same status group; e.g. groups pending,
        // pending, ended give a divider after row 0 only.
        holder.divider.setVisibility(hasSameDateAsNext(position) ? View.VISIBLE : View.GONE);
        // Non-empty only on the first row of each run of equal group labels, so only those rows
        // show the header.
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
    private static class BossAllItemHolder {

        private SimpleDraweeView avatar;
        private TextView name;
        private TextView time;
        private TextView position;
        private TextView status;
        private TextView groupName;
        private LinearLayout itemLayout;
        private View divider;

        public BossAllItemHolder(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
            name = (TextView) view.findViewById(R.id.tv_geek_name);
            time = (TextView) view.findViewById(R.id.tv_date);
            position = (TextView) view.findViewById(R.id.tv_position);
            status = (TextView) view.findViewById(R.id.tv_status);
            groupName = (TextView) view.findViewById(R.id.tv_group_name);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            divider = view.findViewById(R.id.view_item_divider);
        }
    }
}

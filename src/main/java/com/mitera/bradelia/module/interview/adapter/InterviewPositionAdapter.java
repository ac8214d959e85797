package com.mitera.bradelia.module.interview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.zalsara.lbase.util.LList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List adapter with a header row at position 0 followed by one row per job. Job rows read
 * jobs.get(position - 1).
 */
public class InterviewPositionAdapter extends BaseAdapter {

    private List<JobBean> jobs;
    private Context context;
    private String headerText;
    /**
     * SimpleDateFormat is not thread-safe, and every row shares this one instance. The pattern
     * gives a four-digit year, then a two-digit month and day, separated by dots.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    public InterviewPositionAdapter(Context context, List<JobBean> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    public void setHeaderText(String text) {
        this.headerText = text;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty job list gives zero rows, so the header appears only when there is at
        // least one job. Three jobs give a count of 4.
        return LList.isEmpty(jobs) ? 0 : jobs.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header position returns null, so callers must handle a null item.
        Object item = null;
        switch (getItemViewType(position)) {
            case 1:
                item = jobs.get(position - 1);
                break;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case 0:
                view = createHeaderView(position, convertView, parent);
                break;
            case 1:
                view = bindItemView(position, convertView, parent);
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values getItemViewType returns: 0 for the header and 1 for job rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    private View createHeaderView(int position, View convertView, ViewGroup parent) {

        // The header is inflated fresh on every call and convertView is ignored, so it always
        // shows the current headerText.
        View headerView = LayoutInflater.from(context).inflate(R.layout.view_valid_position_header, null);
        TextView tvText = headerView.findViewById(R.id.tv_text);
        tvText.setText(headerText);

        return headerView;
    }

    private View bindItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled view is reused only if its tag is a ViewHolder built below. Any other view is
        // replaced by a new inflation.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_interview_position_item, null);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.interview_valid_position_tv_name);
            holder.locationText = convertView.findViewById(R.id.interview_valid_position_tv_location);
            holder.dateText = convertView.findViewById(R.id.interview_valid_position_tv_date);
            convertView.setTag(holder);
        }

        JobBean bean = (JobBean) getItem(position);
        if (bean != null) {
            holder.nameText.setText(bean.positionName);
            holder.locationText.setText(bean.locationName);
            // refreshTimeLong is read as milliseconds since the epoch.
            Date date = new Date(bean.refreshTimeLong);
            String dateStr = dateFormat.format(date);
            holder.dateText.setText(String.format(context.getString(R.string.string_position_edit_time_format), dateStr));
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView nameText;
        TextView locationText;
        TextView dateText;
    }
}

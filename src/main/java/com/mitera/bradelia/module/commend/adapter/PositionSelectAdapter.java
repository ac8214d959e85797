/*
 * Simple list adapter that shows each job's position name, location and salary range in one row,
 * reusing recycled row views through a ViewHolder.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

public class PositionSelectAdapter extends LBaseAdapter {
    public PositionSelectAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        return bindItemView(position, convertView, (JobBean) item, inflater);
    }

    /**
     * Expects a non-null JobBean at every position.
     */
    public View bindItemView(int position, View convertView, JobBean data, LayoutInflater inflater) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_position_to_geek, null);
            holder.positionNameView = (MTextView) convertView.findViewById(R.id.tv_position_name);
            holder.locationView = (MTextView) convertView.findViewById(R.id.tv_location);
            holder.salaryView = (MTextView) convertView.findViewById(R.id.tv_salary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.positionNameView.setText(data.positionName);
        holder.locationView.setText(data.locationName);
        // Builds the salary text from the raw bounds, e.g. 10 and 20 give "薪资：10k-20K".
        holder.salaryView.setText("薪资："+data.lowSalary+"k-"+data.highSalary+"K");

        return convertView;
    }


    static class ViewHolder {
        MTextView positionNameView;
        MTextView locationView;
        MTextView salaryView;
    }

}

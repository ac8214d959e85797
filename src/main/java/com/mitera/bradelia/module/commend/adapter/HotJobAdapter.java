/*
 * Shows the jobs in a draggable sort list, highlighting one selected job and, while arranging,
 * letting the user delete rows through the status icon. Items, count, removal and context come
 * from DraggableListAdapter; this class only builds and binds rows. setArranging redraws every row
 * at once, while setSelectedJobId does not notify, so a new highlight appears on the next redraw.
 * A deletion removes the item here first and then passes the removed JobBean to
 * OnHotJobRemovedListener.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.draggable.DraggableListAdapter;

import java.util.List;

/**
 * 职位排序列表Adapter
 */

public class HotJobAdapter extends DraggableListAdapter {
    private LayoutInflater inflater;

    /**
     * Compared with each job's id: the matching row's title is drawn in app_green and all others
     * in text_c2.
     */
    private long selectedJobId;

    /**
     * Chooses the status icon image and whether the icon accepts clicks.
     */
    private boolean arranging;

    public HotJobAdapter(Context context, List<?> datas, int length) {
        super(context, datas, length);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedJobId(long selectedJobId) {
        this.selectedJobId = selectedJobId;
    }

    public void setArranging(boolean arranging) {
        this.arranging = arranging;
        notifyDataSetChanged();
    }

    private OnHotJobRemovedListener removedListener;

    public interface OnHotJobRemovedListener {
        void onHotJobRemoved(JobBean hotJob);
    }

    public void setOnHotJobRemovedListener(OnHotJobRemovedListener removedListener) {
        this.removedListener = removedListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobHolder holder;

        if (convertView == null) {
            holder = new JobHolder();
            convertView = inflater.inflate(R.layout.item_job_arrange, null);

            holder.title = (MTextView) convertView.findViewById(R.id.tv_job);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);

            convertView.setTag(holder);
        } else {
            holder = (JobHolder) convertView.getTag();
        }

        final JobBean job = (JobBean) getItem(position);

        // Rows with no job, a non-positive id or an empty name are cleared and returned without binding.
        if (job == null || job.id <= 0L || TextUtils.isEmpty(job.positionName)) {
            // Clearing the listener stops a recycled row from deleting the job it showed before;
            // only the text and listener are reset here.
            holder.title.setText("");
            holder.statusIcon.setOnClickListener(null);
            return convertView;
        }

        int resId = arranging ? R.mipmap.ic_sort_down : R.mipmap.ic_job_arrange_normal;
        holder.statusIcon.setImageResource(resId);

        holder.title.setTextColor(selectedJobId == job.id ? ContextCompat.getColor(getContext(), R.color.app_green) : ContextCompat.getColor(getContext(), R.color.text_c2));
        holder.title.setText(job.positionName);

        // A disabled view does not perform clicks, so deletion works only while arranging, even
        // though the listener is attached on every bind.
        holder.statusIcon.setEnabled(arranging);
        holder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining job cannot be removed: with a single row, a toast asks the
                // user to keep one job and nothing changes.
                if (getCount() == 1) {
                    Toast.makeText(getContext(), "请务必保留一个职位", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The job captured when the row was bound is the one removed and then passed to
                // the listener.
                removeItem(job);
                if (removedListener != null) {
                    removedListener.onHotJobRemoved(job);
                }
            }
        });
        return convertView;
    }

    static class JobHolder {
        MTextView title;
        ImageView statusIcon;
    }
}

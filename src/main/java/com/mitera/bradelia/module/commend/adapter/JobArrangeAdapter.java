/*
 * List adapter for the jobs not in the hot list. In edit mode, tapping a job's name removes it
 * from this adapter's data and reports it to a listener, which adds it to the hot list. canAdd
 * blocks moves once the hot list is full, and selectedJobId colors one job green.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

/**
 * 热聘职位编辑模式
 */
public class JobArrangeAdapter extends LBaseAdapter {

    // 是否可以添加热招职位
    private boolean canAdd = true;
    /**
     * Drives both the name view's enabled state and the sort icon; setEditable rebinds every row.
     */
    private boolean editable;
    private long selectedJobId;
    private OnJobRemovedListener listener;

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        return bindItemView(position, convertView, (JobBean) item, inflater);
    }

    /**
     * No rebind is needed: the click handler reads this field when the click happens.
     */
    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setSelectedJobId(long jobId) {
        this.selectedJobId = jobId;
    }

    public void setListener(OnJobRemovedListener listener) {
        this.listener = listener;
    }

    public View bindItemView(int position, View convertView, final JobBean bean, LayoutInflater inflater) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_job_arrange, null);
            holder.jobNameView = (MTextView) convertView.findViewById(R.id.tv_job);
            holder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (bean != null) {
            holder.jobNameView.setText(bean.positionName);
            // A disabled view doesn't fire its click listener, so moving a job only works in edit
            // mode.
            holder.jobNameView.setEnabled(editable);
            holder.jobNameView.setTextColor(selectedJobId == bean.id
                    ? ContextCompat.getColor(getContext(), R.color.app_green)
                    : ContextCompat.getColor(getContext(), R.color.text_c2));

            // Resource 0 clears the icon outside edit mode.
            int resId = 0;
            if (editable) {
                resId = R.mipmap.ic_sort_up;
            }
            holder.statusView.setImageResource(resId);

            holder.jobNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canAdd) {
                        Toast.makeText(getContext(), "只能添加10个热招职位", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The job leaves this adapter's own data before the listener runs. The
                    // listener can therefore rely on this list already being updated. Nothing is
                    // notified if no listener is set.
                    if (getData().remove(bean)) {
                        if (listener != null) {
                            notifyDataSetChanged();
                            listener.onJobRemoved(bean);
                        }
                    }

                }
            });
        }

        return convertView;
    }

    private static class ViewHolder {
        MTextView jobNameView;
        ImageView statusView;
    }

    public interface OnJobRemovedListener {
        void onJobRemoved(JobBean jobBean);
    }
}

/*
 * Renders ServerJobCardBean items as job cards in a list backed by LBaseAdapter. LBaseAdapter's
 * getView hook hands each item to bindJobView. That method inflates or reuses the row, fills the
 * card, and forwards taps on the card to OnJobClickListener.
 */
package com.mitera.bradelia.module.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.views.card.JobCardView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

import net.bradelia.api.bean.ServerJobCardBean;

public class ShareJobAdapter extends LBaseAdapter {

    private OnJobClickListener listener;

    @Override
    public View getView(final int position, View contentView, Object item, LayoutInflater inflater) {
        return bindJobView(position, contentView, (ServerJobCardBean) item, inflater);
    }

    public ShareJobAdapter(Context context, List<ServerJobCardBean> datas, OnJobClickListener listener) {
        super(context, datas);
        this.listener = listener;
    }


    public View bindJobView(final int position, View contentView, final ServerJobCardBean item, LayoutInflater inflater) {
        JobViewHolder holder;
        if (contentView == null) {
            // Inflates from getContext() rather than the inflater passed in, with no parent.
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_chat_share_job, null);
            holder = new JobViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (JobViewHolder) contentView.getTag();
        }

        // The item is set before refreshView so the card redraws from the new data.
        holder.jobCardView.setItem(item);
        holder.jobCardView.refreshView();
        // A new listener replaces the old one on each bind, so a recycled card reports the item it
        // currently shows.
        holder.jobCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onJobClick(item);
                }
            }
        });
        return contentView;
    }

    static class JobViewHolder {

        JobCardView jobCardView;

        public JobViewHolder(View itemView) {
            jobCardView = (JobCardView) itemView.findViewById(R.id.job_card_view);
        }
    }

    public interface OnJobClickListener {
        void onJobClick(ServerJobCardBean jobCardBean);
    }
}

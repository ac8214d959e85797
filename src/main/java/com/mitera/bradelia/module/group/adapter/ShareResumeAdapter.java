/*
 * Renders ServerGeekCardBean items as resume cards, each with a time line above it, in a list
 * backed by LBaseAdapter. LBaseAdapter's getView hook passes each item to bindResumeView. That
 * method inflates or reuses the row, fills the time text and card, and sends taps on the card to
 * OnResumeClickListener.
 */
package com.mitera.bradelia.module.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.views.card.GeekCardView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

import net.bradelia.api.bean.ServerGeekCardBean;

public class ShareResumeAdapter extends LBaseAdapter {

    private OnResumeClickListener listener;

    @Override
    public View getView(final int position, View contentView, Object item, LayoutInflater inflater) {
        // The cast requires the data list to contain only ServerGeekCardBean elements.
        return bindResumeView(position, contentView, (ServerGeekCardBean) item, inflater);
    }

    public ShareResumeAdapter(Context context, List<ServerGeekCardBean> datas, OnResumeClickListener listener) {
        super(context, datas);
        this.listener = listener;
    }


    public View bindResumeView(final int position, View contentView, final ServerGeekCardBean geek, LayoutInflater inflater) {
        ResumeViewHolder holder;
        if (contentView == null) {
            // Uses the inflater supplied by the base adapter, with no parent.
            contentView = inflater.inflate(R.layout.item_group_chat_share_resume, null);
            holder = new ResumeViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ResumeViewHolder) contentView.getTag();
        }

        // A null item leaves the row unfilled: a fresh row shows its layout defaults, and a
        // recycled row keeps the previous item's text, card and click listener.
        if (geek != null) {
            holder.timeView.setText(geek.time);
            holder.geekCardView.setShareResumeData(geek);
            // Rebinding sets a new listener, so a recycled card reports the item bound last.
            holder.geekCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onResumeClick(geek);
                    }

                }
            });
        }
        return contentView;
    }

    static class ResumeViewHolder {

        MTextView timeView;
        GeekCardView geekCardView;

        public ResumeViewHolder(View itemView) {
            timeView = (MTextView) itemView.findViewById(R.id.tv_time);
            geekCardView = (GeekCardView) itemView.findViewById(R.id.geek_card_view);
        }
    }

    public interface OnResumeClickListener {
        void onResumeClick(ServerGeekCardBean geekCardBean);
    }
}

/*
 * Shows a flat list that mixes geek cards, advertisements and job satisfaction prompts. Each
 * item's runtime class picks a view type, and each type has its own layout and holder. The item
 * list is held by reference; setItems only swaps that reference. Satisfaction rows receive the
 * JobSatisfactionListener through their holder.
 */
package com.mitera.bradelia.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.AdvertisementViewHolder;
import com.mitera.bradelia.module.main.viewholder.GeekCardHolder;
import com.mitera.bradelia.module.main.viewholder.JobSatisfactionViewHolder;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerAdvertiseBean;
import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerJobSatisfactionBean;

public class MainCardAdapter extends BaseAdapter {
    private Context context;
    private JobSatisfactionListener listener;
    /**
     * Not copied, so changes the caller makes to this list show up directly in the count and the
     * rows.
     */
    private List<Object> items;

    public MainCardAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(JobSatisfactionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setItems(List<Object> items) {
        // Swaps the reference only; nothing here refreshes the list view.
        this.items = items;
    }

    @Override
    public int getCount() {
        return LList.getCount(items);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(items, position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so a null item or an item of any other
        // class gets a row that the list view does not recycle.
        int itemViewType = -1;

        Object itemObject = getItem(position);
        if (itemObject != null) {
            if (itemObject instanceof ServerGeekCardBean) {
                itemViewType = 0;
            } else if (itemObject instanceof ServerAdvertiseBean) {
                itemViewType = 1;
            } else if (itemObject instanceof ServerJobSatisfactionBean) {
                itemViewType = 2;
            }
        }

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // The list view requires this to be larger than the highest type returned, which is 2.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        int itemViewType = getItemViewType(position);
        // Each branch inflates and tags a holder when convertView is null and otherwise reuses the
        // tag. This works because the list view recycles views only into rows of the same type.
        if (itemViewType == 0) {
            GeekCardHolder holder;
            if (convertView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_geek_card, null);
                holder = new GeekCardHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (GeekCardHolder) convertView.getTag();
            }

            ServerGeekCardBean item = (ServerGeekCardBean) getItem(position);
            holder.bindGeekCard(item);
        } else if (itemViewType == 1) {
            AdvertisementViewHolder holder;
            if (convertView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_find_advertisement, null);
                holder = new AdvertisementViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (AdvertisementViewHolder) convertView.getTag();
            }

            ServerAdvertiseBean item = (ServerAdvertiseBean) getItem(position);
            holder.bindAdvertisement(item);
        } else if (itemViewType == 2) {
            JobSatisfactionViewHolder holder;
            if (convertView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_job_satisfaction, null);
                holder = new JobSatisfactionViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (JobSatisfactionViewHolder) convertView.getTag();
            }

            ServerJobSatisfactionBean item = (ServerJobSatisfactionBean) getItem(position);
            // The current listener is passed in on every bind rather than kept in the holder at
            // creation.
            holder.bindSatisfaction(context, item, listener);
        } else {
            // A blank placeholder for type -1 rows.
            itemView = new View(context);
        }

        return itemView;
    }

    /**
     * Callbacks that satisfaction rows use to report the accept, reject and detail actions on
     * their item.
     */
    public interface JobSatisfactionListener {
        void onAccept(ServerJobSatisfactionBean item);

        void onReject(ServerJobSatisfactionBean item);

        void onDetail(ServerJobSatisfactionBean item);
    }
}

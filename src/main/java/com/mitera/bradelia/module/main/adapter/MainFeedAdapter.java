/*
 * Shows a feed that mixes job cards, advertisements and boss talk posts, choosing a view type and
 * a holder by each item's runtime class. Unlike a reference-holding adapter, it keeps its own copy
 * of the items, refilled by setItems. The job card branch checks the recycled view's tag type
 * before reusing it.
 */
package com.mitera.bradelia.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.AdvertisementViewHolder;
import com.mitera.bradelia.module.main.viewholder.JobCardHelper;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerAdvertiseBean;
import net.bradelia.api.bean.ServerBossTalkBean;
import net.bradelia.api.bean.ServerJobCardBean;

public class MainFeedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Final and owned by the adapter; setItems copies into it, so the caller's list can change
     * without affecting the rows.
     */
    private final List<Object> items = new ArrayList<>();

    public MainFeedAdapter(Context context, List<Object> items) {
        this.context = context;
        setItems(items);
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setItems(List<Object> items) {
        // Cleared first so repeated calls replace the rows instead of adding to them; an empty
        // input leaves the feed empty.
        this.items.clear();
        if (!LList.isEmpty(items)) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return LList.getCount(this.items);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(this.items, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so null or unrecognised items get rows the
        // list view does not recycle.
        int itemViewType = -1;

        Object itemObject = getItem(position);
        if (itemObject != null) {
            if (itemObject instanceof ServerJobCardBean) {
                itemViewType = 0;
            } else if (itemObject instanceof ServerAdvertiseBean) {
                itemViewType = 1;
            } else if (itemObject instanceof ServerBossTalkBean) {
                itemViewType = 2;
            }
        }

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than the highest type returned (2) for the list view's recycling to
        // accept these types.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            JobCardHelper holder = null;
            // The tag's class is checked before reuse, so a convertView without a JobCardHelper
            // tag leads to a new inflation instead of a ClassCastException.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof JobCardHelper) {
                holder = (JobCardHelper) convertView.getTag();
            }

            if (holder == null) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_position_card, null);
                holder = new JobCardHelper(itemView);
                itemView.setTag(holder);
            }
            ServerJobCardBean item = (ServerJobCardBean) getItem(position);
            holder.bindJobCard(item);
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
            if (convertView == null) {
                // Inflated against the parent with attachToRoot false, so the layout's own
                // parameters apply, unlike the other branches that inflate with a null parent.
                itemView = LayoutInflater.from(context).inflate(R.layout.item_boss_say_out, parent, false);
                itemView.setTag(new BossSayOutHolder(itemView));
            }
            // The holder is read from itemView, which is either the new view tagged just above or
            // the recycled convertView.
            BossSayOutHolder holder = (BossSayOutHolder) itemView.getTag();
            ServerBossTalkBean item = (ServerBossTalkBean) getItem(position);
            holder.bind(item);
        } else {
            itemView = new View(context);
        }

        return itemView;
    }
}

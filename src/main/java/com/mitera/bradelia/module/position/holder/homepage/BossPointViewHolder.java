/*
 * Shows a boss's quest items as a vertical list inside this row. The adapter is built on the first
 * bind and reused after that, with setItems and notifyDataSetChanged swapping in each new list.
 */
package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.adapter.BossPointViewAdapter;
import com.mitera.bradelia.module.position.entity.HPBossPointViewInfo;

import java.util.List;

import net.bradelia.api.bean.ServerBossQuestInfoItemBean;

public class BossPointViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private RecyclerView questRecycler;
    private BossPointViewAdapter questAdapter;

    public BossPointViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        questRecycler = itemView.findViewById(R.id.rv_list);
        questRecycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void bind(HPBossPointViewInfo bossPointViewInfo) {
        bindQuestList(bossPointViewInfo.questList);
    }

    /**
     * questAdapter is null only until the first bind. The first list goes to the adapter's
     * constructor and later lists go through setItems.
     */
    private void bindQuestList (List<ServerBossQuestInfoItemBean> questList) {
        if (questAdapter == null) {
            questAdapter = new BossPointViewAdapter(activity, questList);
            questRecycler.setAdapter(questAdapter);
        } else {
            questAdapter.setItems(questList);
            questAdapter.notifyDataSetChanged();
        }
    }
}

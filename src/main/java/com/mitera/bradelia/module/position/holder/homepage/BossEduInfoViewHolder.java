/*
 * Shows a boss's education entries as a vertical list inside this row. The adapter is created on
 * the first bind and reused afterwards, with setData and notifyDataSetChanged swapping in the new
 * list when the holder is rebound.
 */
package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.boss.decoration.EducationalBackgroundDecoration2;
import com.mitera.bradelia.module.position.adapter.BossEduExpAdapter;
import com.mitera.bradelia.module.position.entity.HPBossEduInfo;

import java.util.List;

import net.bradelia.api.bean.ServerBossEduBean;

public class BossEduInfoViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private RecyclerView eduRecycler;
    private BossEduExpAdapter eduAdapter;

    public BossEduInfoViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        eduRecycler = itemView.findViewById(R.id.rv_list);
        eduRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Added once here; adding it in bind would stack another decoration on every rebind.
        eduRecycler.addItemDecoration(new EducationalBackgroundDecoration2());
    }

    public void bind(HPBossEduInfo eduInfo) {
        bindEduList(eduInfo.eduList);
    }

    /**
     * eduAdapter is null only before the first bind, so it serves as the first-bind check.
     */
    private void bindEduList(List<ServerBossEduBean> eduList) {
        if (eduAdapter == null) {
            eduAdapter = new BossEduExpAdapter(activity, eduList);
            eduRecycler.setAdapter(eduAdapter);
        } else {
            eduAdapter.setData(eduList);
            eduAdapter.notifyDataSetChanged();
        }
    }
}

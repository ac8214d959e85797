package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.adapter.BossWorkExpAdapter;
import com.mitera.bradelia.module.position.entity.HPBossWorkInfo;

/**
 * List of the boss's work experiences inside this row.
 */
public class BossWorkInfoViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private RecyclerView workRecycler;
    private BossWorkExpAdapter workAdapter;

    public BossWorkInfoViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        workRecycler = itemView.findViewById(R.id.rv_list);
        workRecycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * The adapter is created on the first bind. Later binds reuse it and refresh the whole list.
     */
    public void bind(HPBossWorkInfo workInfo) {
        if (workAdapter == null) {
            workAdapter = new BossWorkExpAdapter(activity, workInfo.workList);
            workRecycler.setAdapter(workAdapter);
        } else {
            workAdapter.setData(workInfo.workList);
            workAdapter.notifyDataSetChanged();
        }
    }
}

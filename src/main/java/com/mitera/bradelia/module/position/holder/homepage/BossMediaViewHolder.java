/*
 * Shows a boss's media in a list with a start snap helper, plus a "more" link that opens the full
 * media list. bind stores bossId and sourceId in fields and either creates the adapter or replaces
 * its items. onClick reads those fields, so it always uses the most recent bind's ids.
 */
package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.boss.activity.BossMediaListActivity;
import com.mitera.bradelia.module.boss.decoration.MediaDecoration;
import com.mitera.bradelia.module.position.adapter.BossMediaAdapter;
import com.mitera.bradelia.module.position.entity.HPBossMediaInfo;
import com.mitera.bradelia.views.snap.StartSnapHelper;
import com.zalsara.lbase.util.L;

public class BossMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private String bossId;
    private String sourceId;
    private Activity activity;
    private RecyclerView mediaList;

    public BossMediaViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        itemView.findViewById(R.id.tv_more).setOnClickListener(this);
        mediaList = itemView.findViewById(R.id.rv_list);
        // The list setup here runs once per holder, so rebinding never attaches a second
        // decoration or snap helper.
        mediaList.setNestedScrollingEnabled(false);
        mediaList.addItemDecoration(new MediaDecoration());
        new StartSnapHelper().attachToRecyclerView(mediaList);
    }

    public void bind(String bossId, String sourceId, HPBossMediaInfo info) {
        this.bossId = bossId;
        this.sourceId = sourceId;
        // The adapter receives bossId and sourceId only when it is created; later binds pass only
        // the new media items.
        BossMediaAdapter adapter = (BossMediaAdapter) mediaList.getAdapter();
        if (adapter == null) {
            adapter = new BossMediaAdapter(mediaList.getContext(), info.bossMedia, activity, bossId, sourceId);
            mediaList.setAdapter(adapter);
        } else {
            adapter.setItems(info.bossMedia);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            // An empty bossId or "0" is logged as an error and ignored instead of opening the
            // list. The values 5 and 100 are passed to BossMediaListActivity.start as given.
            if (TextUtils.isEmpty(bossId) || "0".equals(bossId)) {
                L.e("BossMediaViewHolder", "牛人查看BOSS主页，bossId不能为空");
                return;
            }
            BossMediaListActivity.start(activity, bossId, sourceId, 5, 100);
        }
    }
}

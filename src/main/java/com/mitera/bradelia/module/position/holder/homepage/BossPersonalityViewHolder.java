/*
 * Fills a flow layout with tags taken from a boss's hobbies, followed by character traits. Each
 * bind builds a new list and a new adapter, so nothing carries over from a recycled row.
 */
package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.HPBossPersonalityInfo;
import com.zalsara.lbase.util.LList;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class BossPersonalityViewHolder extends RecyclerView.ViewHolder {

    private TagFlowLayout tagLayout;

    public BossPersonalityViewHolder(View itemView) {
        super(itemView);
        tagLayout = itemView.findViewById(R.id.flow_layout);
    }

    public void bind(Activity activity, HPBossPersonalityInfo personalityInfo) {
        // Hobbies come first, then characters, and duplicates are kept. Null or empty lists add
        // nothing, so with both empty the layout gets an adapter with no tags.
        List<String> contents = new ArrayList<>();
        if (!LList.isEmpty(personalityInfo.hobbyList)) {
            contents.addAll(personalityInfo.hobbyList);
        }
        if (!LList.isEmpty(personalityInfo.characterList)) {
            contents.addAll(personalityInfo.characterList);
        }
        StringTagAdapter adapter = new StringTagAdapter(activity, contents);
        tagLayout.setAdapter(adapter);
    }
}

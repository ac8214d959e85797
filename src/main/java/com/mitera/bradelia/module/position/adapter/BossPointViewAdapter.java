/*
 * Lists a boss's question-and-answer items, each shown as a title, an answer note and a wrapping
 * row of answer tags. Every position uses the same holder, so createTalentHolder ignores viewType
 * and onBindViewHolder casts without checking. Items come from setItems and are read through LList
 * helpers.
 */
package com.mitera.bradelia.module.position.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossQuestInfoItemBean;

public class BossPointViewAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<ServerBossQuestInfoItemBean> items = new ArrayList<>();

    public BossPointViewAdapter(Activity activity, List<ServerBossQuestInfoItemBean> talentItems) {
        this.activity = activity;
        setItems(talentItems);
    }

    /**
     * Always clears first, so a list for which LList.isNull holds leaves the adapter empty. No
     * change event is raised here.
     */
    public void setItems(List<ServerBossQuestInfoItemBean> talentViewItems) {
        items.clear();
        if (!LList.isNull(talentViewItems)) {
            items.addAll(talentViewItems);
        }
    }

    @Override
    public TalentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTalentHolder(parent, viewType);
    }

    public TalentViewHolder createTalentHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_boss_talent_view, parent, false);
        return new TalentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTalentHolder is the only source of holders in this adapter.
        bindTalentHolder((TalentViewHolder) holder, position);
    }

    public void bindTalentHolder(TalentViewHolder holder, int position) {
        // A null result from LList.getElement is passed on, and bind then does nothing.
        ServerBossQuestInfoItemBean talentItem = getItemAt(position);
        holder.bind(activity, talentItem);
    }

    private ServerBossQuestInfoItemBean getItemAt(int position) {
        return LList.getElement(items, position);
    }

    @Override
    public int getItemCount() {
        return LList.getCount(items);
    }

    static class TalentViewHolder extends RecyclerView.ViewHolder {
        MTextView titleText;
        FlexboxLayout labelsLayout;
        MTextView descText;

        TalentViewHolder(View itemView) {
            super(itemView);
            titleText = (MTextView) itemView.findViewById(R.id.titleText);
            labelsLayout = (FlexboxLayout) itemView.findViewById(R.id.labelsLayout);
            descText = (MTextView) itemView.findViewById(R.id.descText);
        }

        public void bind(Activity context, ServerBossQuestInfoItemBean talentItem) {
            // A null item leaves the holder showing whatever it showed before.
            if (talentItem != null) {
                titleText.setText(talentItem.title);
                descText.showText(talentItem.answerNote, 8);
                // Holders are reused, so without clearing, a recycled row would show the previous
                // item's tags plus its own.
                labelsLayout.removeAllViews();
                List<String> optLists = talentItem.answerOptList;
                if (!LList.isEmpty(optLists)) {
                    for (String answer : optLists) {
                        // Empty answers make no tag: the options "A", "", "B" give two tags.
                        if (!TextUtils.isEmpty(answer)) {
                            MTextView label = (MTextView) LayoutInflater.from(context).inflate(R.layout.item_boss_talent_view_tag, labelsLayout, false);
                            label.setText(answer);
                            labelsLayout.addView(label);
                        }
                    }
                }
                // The tag row is hidden when no tag was added, whether the list was empty or held
                // only empty strings.
                labelsLayout.setVisibility(labelsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}

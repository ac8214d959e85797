/*
 * Keeps the whole GeekResumeAdapter flow but takes its rows from TouristResumeListBuilder and adds
 * view type 14 for the complete-profile title; every other type falls through to the parent's
 * holders and binding.
 */
package com.mitera.bradelia.module.resume.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.resume.entity.BaseResumeData;
import com.mitera.bradelia.module.resume.utils.TouristResumeListBuilder;

import java.util.List;

/**
 * A resume as a tourist sees it: the rows TouristResumeListBuilder makes, headed by a row that
 * asks the tourist to complete the profile.
 */
public class TouristResumeAdapter extends GeekResumeAdapter {

    public TouristResumeAdapter(Activity activity, GeekBean geekBean, int state) {
        super(activity, geekBean, state);
    }

    /**
     * Same as updateResume, with the same diff-and-swap.
     */
    public void updateData(GeekBean geekBean, int state) {
        updateResume(geekBean, state);
    }

    @Override
    protected List<BaseResumeData> buildItems(Activity activity, GeekBean geekBean, int state, boolean expandWork, boolean expandProject) {
        // Runs from the parent's updateResume, including the call inside the parent constructor,
        // so it must not rely on fields this subclass sets.
        return TouristResumeListBuilder.buildResumeList(activity, geekBean, state, expandWork, expandProject);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 14) {
            // Type 14 gets a plain EmptyViewHolder around its layout; the parent's
            // onBindViewHolder has no branch for 14, so the row stays as inflated.
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resume_tourist_complete_title, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}

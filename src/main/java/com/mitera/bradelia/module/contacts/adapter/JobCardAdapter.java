/*
 * Shows ServerJobCardBean cards in a list through a JobCardHelper kept in each row's tag. A
 * one-way detail flag switches every later bind from bind to bindDetail.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.JobCardHelper;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

import net.bradelia.api.bean.ServerJobCardBean;

public class JobCardAdapter extends LBaseAdapter {

    /**
     * Starts false, and enableDetailMode only turns it on.
     */
    private boolean detailMode;

    public JobCardAdapter(Context context, List list) {
        super(context, list);
    }

    public void enableDetailMode(){
        this.detailMode = true;
    }

    @Override
    public View getView(int position, View view, Object item, LayoutInflater layoutInflater) {
        return bindView(position, view, (ServerJobCardBean) item, layoutInflater);
    }

    public View bindView(int position, View view, ServerJobCardBean jobCard, LayoutInflater layoutInflater) {
        JobCardHelper holder = null;
        // A recycled view is reused only if its tag is a JobCardHelper. Any other view is thrown
        // away and a fresh item_position_card row is inflated, so a row from another layout is
        // never bound here.
        if (view != null && view.getTag() != null && view.getTag() instanceof JobCardHelper) {
            holder = (JobCardHelper) view.getTag();
        }
        if (holder == null) {
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_position_card, null);
            holder = new JobCardHelper(view);
            view.setTag(holder);
        }
        if (detailMode) {
            holder.bindDetail(jobCard);
        } else {
            holder.bind(jobCard);
        }
        return view;
    }

}

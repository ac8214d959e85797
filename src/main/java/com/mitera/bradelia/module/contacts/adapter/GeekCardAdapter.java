/*
 * Shows ServerGeekCardBean cards in a list, reusing each row's GeekCardHolder through the view
 * tag. A one-way detail flag chooses bindDetail over bind for every row bound after it is set.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.GeekCardHolder;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

import net.bradelia.api.bean.ServerGeekCardBean;

public class GeekCardAdapter extends LBaseAdapter {

    /**
     * Starts false and can only be turned on. Rows already shown keep their old binding until the
     * list redraws them.
     */
    private boolean detailMode;

    public GeekCardAdapter(Context context, List list) {
        super(context, list);
    }

    public void enableDetailMode(){
        this.detailMode = true;
    }

    @Override
    public View getView(int position, View view, Object item, LayoutInflater layoutInflater) {
        return bindView(position, view, (ServerGeekCardBean) item, layoutInflater);
    }

    public View bindView(int position, View view, ServerGeekCardBean geekCard, LayoutInflater layoutInflater) {
        GeekCardHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_geek_card, null);
            holder = new GeekCardHolder(view);
            view.setTag(holder);
        } else {
            holder = (GeekCardHolder) view.getTag();
        }
        // The bound card is looked up again by position through getItem, not taken from the
        // geekCard parameter.
        ServerGeekCardBean item = (ServerGeekCardBean) getItem(position);
        if (detailMode) {
            holder.bindDetail(item);
        } else {
            holder.bind(item);
        }
        return view;
    }

}

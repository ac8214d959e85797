/*
 * Inflates a companies-tab row from R.layout.item_company_brand and stores each of its views in
 * the matching field of the given holder, returning the row.
 */
package com.mitera.bradelia.module.main.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;

/**
 * Inflates a company row (R.layout.item_company_brand) and fills the holder with its views.
 */
public class BrandItemFactory {

    /**
     * The holder's fields are overwritten on each call; highlightView takes the view with the id
     * tv_brand_hot_job.
     */
    public View createView(LayoutInflater inflater, BrandHolder holder) {
        View view = inflater.inflate(R.layout.item_company_brand, null);
        holder.logoView = (SimpleDraweeView) view.findViewById(R.id.iv_brand_logo);
        holder.nameView = (MTextView) view.findViewById(R.id.tv_company_name);
        holder.stageView = (MTextView) view.findViewById(R.id.tv_brand_stage);
        holder.scaleView = (MTextView) view.findViewById(R.id.tv_brand_scale);
        holder.industryView = (MTextView) view.findViewById(R.id.tv_brand_industry);
        holder.areaView = (MTextView) view.findViewById(R.id.tv_brand_area);
        holder.highlightView = (MTextView) view.findViewById(R.id.tv_brand_hot_job);
        return view;
    }
}

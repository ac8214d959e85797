package com.mitera.bradelia.module.main.holder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;

/**
 * The views of one company row of the search results (R.layout.item_company_brand, or a search
 * item view with the same ids). The search list and the search card name the same views in two
 * ways; both names stand for the same views.
 */
public class BrandHolder {
    public SimpleDraweeView ivLogo;
    public MTextView tvBrandName;
    public MTextView tvIndustry;
    public MTextView tvStage;
    public MTextView tvScale;
    public MTextView tvAddress;
    public MTextView tvHotJob;

    public SimpleDraweeView avatar;
    public MTextView nameText;
    public MTextView industryText;
    public MTextView stageText;
    public MTextView scaleText;
    public MTextView areaText;
    public MTextView jobText;

    public BrandHolder() {
    }

    public BrandHolder(View root) {
        bind(root);
    }

    void bind(View root) {
        avatar = ivLogo = (SimpleDraweeView) root.findViewById(R.id.iv_brand_logo);
        nameText = tvBrandName = (MTextView) root.findViewById(R.id.tv_company_name);
        industryText = tvIndustry = (MTextView) root.findViewById(R.id.tv_brand_industry);
        stageText = tvStage = (MTextView) root.findViewById(R.id.tv_brand_stage);
        scaleText = tvScale = (MTextView) root.findViewById(R.id.tv_brand_scale);
        areaText = tvAddress = (MTextView) root.findViewById(R.id.tv_brand_area);
        jobText = tvHotJob = (MTextView) root.findViewById(R.id.tv_brand_hot_job);
    }
}

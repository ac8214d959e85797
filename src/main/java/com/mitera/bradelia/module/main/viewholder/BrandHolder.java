package com.mitera.bradelia.module.main.viewholder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.views.MTextView;

/**
 * The views of one company row of the companies tab, filled by BrandItemFactory.
 */
public class BrandHolder {
    public SimpleDraweeView logoView;
    public MTextView nameView;
    public MTextView stageView;
    public MTextView scaleView;
    public MTextView industryView;
    public MTextView areaView;
    public MTextView highlightView;
}

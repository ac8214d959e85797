package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

import java.util.List;

/**
 * Company page row: press reports, folded to three until expanded.
 */
public class ReportItem implements RenderableItem {
    public final List<BrandAndCompanyInfoBean.RelatedLink> reports;
    public boolean expanded;

    public ReportItem(List<BrandAndCompanyInfoBean.RelatedLink> reports) {
        this.reports = reports;
    }
}

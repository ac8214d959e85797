/*
 * A search-result row for a company. bind fills the logo, name, industry, stage, scale, area and a
 * job line from a SearchBrandBean, through the BrandHolder built in onFinishInflate. The job line
 * has three outcomes. When relatedCount is above zero it links to related companies, otherwise it
 * shows a hot-job link, and it is hidden whenever positionName is empty. The related link passes 1
 * to the adapter's RangeListener, and the hot-job link opens CompanyDetailActivity. Both send an
 * analytics event carrying the bean's lid.
 */
package com.mitera.bradelia.module.commend.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.delegate.SearchItemFactory;
import com.mitera.bradelia.module.commend.interfaces.RangeListener;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.entity.SearchBrandBean;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.main.holder.BrandHolder;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

import java.util.Locale;

public class SearchCompanyView extends BaseSearchItemView<SearchBrandBean> {
    /**
     * Stays null until onFinishInflate, so bind must not run before inflation completes.
     */
    private BrandHolder views;

    public SearchCompanyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        views = new BrandHolder(this);
    }

    @Override
    public void bind(SearchBrandBean data, String source) {
        super.bind(data, source);
        bindCompany(data, source, views);
    }

    /**
     * keyword is the source string from bind. A null bean returns before any view is changed.
     */
    private void bindCompany(final SearchBrandBean brandBean, final String keyword, BrandHolder views) {
        if (brandBean == null) {
            return;
        }
        ViewUtils.loadAvatar(views.avatar, 0, brandBean.logo);
        views.nameText.showText(brandBean.brandName, 8);
        views.industryText.showText(brandBean.industryName, 8);
        views.stageText.showText(brandBean.stageName, 8);
        views.scaleText.showText(brandBean.scaleName, 8);
        // The city goes through ImageUtils.formatCityName and the district is appended with no
        // separator between them. If both are empty, the area text is set to an empty string.
        String areaInfo = "";
        if (!LText.empty(brandBean.areaCity)) {
            areaInfo += ImageUtils.formatCityName(brandBean.areaCity);
        }
        if (!LText.empty(brandBean.areaDistrict)) {
            areaInfo += brandBean.areaDistrict;
        }
        views.areaText.setText(areaInfo);
        // positionName is checked in both branches. The related-companies text does not use it,
        // yet that text is still hidden when positionName is empty.
        if (brandBean.relatedCount > 0) {
            if (!LText.empty(brandBean.positionName)) {
                // The keyword is HTML-escaped before it goes into the markup. For example, keyword
                // java with relatedCount 7 gives 查看与java相关的7家公司, with 7 highlighted.
                String str = String.format(Locale.getDefault(), "<font color='#aaaaaa'>查看与%s相关的</font><font color='#2DB4B4'>%d</font><font color='#aaaaaa'>家公司</font>",
                        TextUtils.htmlEncode(String.valueOf(keyword)), brandBean.relatedCount);
                views.jobText.showText(Html.fromHtml(str), View.VISIBLE);
                views.jobText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RangeListener listener = getComponentClickListener();
                        if (listener != null) {
                            // The value 1 is all the listener receives to tell this row from the
                            // boss row, which passes 2.
                            listener.onYearSelected(1);
                        } else {
                            L.e(SearchCompanyView.class.getSimpleName(), "视图所在的Adapter未绑定，或Adapter不是" +
                                    "GeekSearchResultByPositionAdapter，无法触发跳转动作");
                        }
                        //埋点
                        Analytics.create()
                                .setAction("g-search-more-brand")
                                .addParam("p", "1")
                                .addParam("p4", brandBean.lid)
                                .send();
                    }
                });
            } else {
                views.jobText.setVisibility(View.GONE);
            }
        } else {
            if (!LText.empty(brandBean.positionName)) {
                String str;
                // When jobCount is above one the count is shown: positionName Android with
                // jobCount 3 gives 热招 Android 等3个职位. A jobCount of 0 or 1 shows only 热招 and the
                // name.
                if (brandBean.jobCount > 1) {
                    str = String.format(Locale.getDefault(), "<font color='#aaaaaa'>热招 </font><font color='#2DB4B4'>%s</font><font color='#aaaaaa'> 等%d个职位</font>",
                            brandBean.positionName, brandBean.jobCount);
                    views.jobText.showText(Html.fromHtml(str), View.VISIBLE);
                } else {
                    str = String.format(Locale.getDefault(), "<font color=#aaaaaa>热招 </font><font color='#2DB4B4'>%s</font>",
                            brandBean.positionName);
                    views.jobText.showText(Html.fromHtml(str), View.VISIBLE);
                }
                views.jobText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This click reports through EventTracker with n set to 0, in addition to
                        // the Analytics event sent below.
                        String EVENT_ID = "Fg_company_hot_job";
                        EventTracker.reportWithParam(EVENT_ID, "n", "0");
                        Intent it = new Intent(getContext(), CompanyDetailActivity.class);
                        // NEW_TASK lets the start succeed even when getContext() is not an
                        // Activity.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra(AppConstants.dataJobId, brandBean.brandId);
                        it.putExtra(AppConstants.dataEntity, brandBean.lid);
                        it.putExtra("key_sf", "4");
                        it.putExtra(AppConstants.dataZpUrl, 1);
                        ActivityNavigator.startActivity(getContext(), it);

                        //埋点
                        Analytics.create()
                                .setAction("g-search-more-brand")
                                .addParam("p", "2")
                                .addParam("p4", brandBean.lid)
                                .send();
                    }
                });
            } else {
                views.jobText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers this view under search_company with item_search_company. It matches only
     * SearchBrandBean instances, so null is rejected.
     */
    public static class SearchCompanyItemType extends SearchItemFactory {
        public SearchCompanyItemType(Context context) {
            super("search_company", SearchCompanyView.class, R.layout.item_search_company, context);
        }

        @Override
        public boolean accepts(DisableableItem entity) {
            return (entity instanceof SearchBrandBean);
        }
    }

}

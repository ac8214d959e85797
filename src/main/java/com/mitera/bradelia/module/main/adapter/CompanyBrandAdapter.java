/*
 * Renders ServerBrandListItemBean items as rows of a brand list through LBaseAdapter, reusing each
 * row's views through a BrandHolder kept in the view tag. A new row comes from BrandItemFactory,
 * which builds the view and fills the holder. bindView then writes the logo, name, stage, scale,
 * industry, area and an optional highlight line, with matched parts coloured app_green. Tapping
 * the highlight line logs an event and opens CompanyDetailActivity for that brand.
 */
package com.mitera.bradelia.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.main.viewholder.BrandHolder;
import com.mitera.bradelia.module.main.viewholder.BrandItemFactory;
import com.zalsara.lbase.adapter.LBaseAdapter;

import net.bradelia.api.bean.ServerBrandListItemBean;
import net.bradelia.api.bean.ServerHlShotDescBean;

/**
 * 品牌列表页面adapter
 */
public class CompanyBrandAdapter extends LBaseAdapter {

    private BrandItemFactory viewFactory = new BrandItemFactory();

    public CompanyBrandAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater mInflater) {
        // The cast assumes every item in the adapter's data is a ServerBrandListItemBean.
        return bindView(position, convertView, (ServerBrandListItemBean) item, mInflater);
    }

    public View bindView(final int position, View convertView, final ServerBrandListItemBean item, LayoutInflater mInflater) {
        BrandHolder brandHolder = null;
        // A new row stores its holder as the tag, so a recycled convertView can fetch the same
        // holder back instead of looking up its views again.
        if (convertView == null) {
            brandHolder = new BrandHolder();
            convertView = this.viewFactory.createView(mInflater, brandHolder);
            convertView.setTag(brandHolder);
        } else {
            brandHolder = (BrandHolder) convertView.getTag();
        }
        // A null item returns the row untouched, so a recycled row keeps its previous content.
        if (item != null) {
            //头像
            ViewUtils.loadAvatar(brandHolder.logoView, 0, item.logo);
            //公司名
            brandHolder.nameView.setText(item.name);
            //融资
            brandHolder.stageView.setTextOrVisibility(item.stageName, 8);
            //规模
            brandHolder.scaleView.setTextOrVisibility(item.scaleName, 8);
            //行业
            brandHolder.industryView.setTextOrVisibility(item.industryName, 8);
            //区域
            brandHolder.areaView.setText(item.businessArea);

            ServerHlShotDescBean highlightItem = item.highlightItem;
            // The highlight text is set only when a highlight name exists, and cleared otherwise.
            if (highlightItem != null && !TextUtils.isEmpty(highlightItem.name)) {
                // 高亮部分
                SpannableStringBuilder ssb = ViewUtils.highlightWithColor(highlightItem.name, highlightItem.highlightList, getContext().getResources().getColor(R.color.app_green));
                brandHolder.highlightView.setText(ssb);
            } else {
                brandHolder.highlightView.setText("");
            }

            // The listener is attached whenever the item is non-null, even when the highlight text
            // is empty. It captures this row's item and position.
            brandHolder.highlightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.reportWithParam("Fg_company_hot_job", "n", "1");
                    Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                    // Passes the brand id, lid, row position and a constant 1 under the shared
                    // AppConstants extra keys.
                    intent.putExtra(AppConstants.dataLong, item.brandId);
                    intent.putExtra(AppConstants.dataString, item.lid);
                    intent.putExtra(AppConstants.dataInt, position);
                    intent.putExtra(AppConstants.dataInt2, 1);
                    ActivityNavigator.startActivity(getContext(), intent);
                }
            });
        }
        return convertView;
    }
}

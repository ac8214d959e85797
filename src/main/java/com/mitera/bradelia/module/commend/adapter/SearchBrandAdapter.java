/*
 * Lists brand search results. Row views come from BrandItemFactory, which creates the view and
 * fills the BrandHolder, and bindBrand fills the logo, name, industry, stage, scale, location and
 * a hot-job line. Tapping the hot-job line reports a tracking event and opens
 * CompanyDetailActivity for that brand. setBrands swaps the list reference without notifying.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.SearchBrandBean;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.main.holder.BrandHolder;
import com.mitera.bradelia.module.main.holder.BrandItemFactory;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;
import java.util.Locale;

/**
 * 搜索品牌列表Adapter
 */

public class SearchBrandAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SearchBrandBean> brands;
    private BrandItemFactory brandItemFactory;
    private int accentColor;

    public SearchBrandAdapter(Activity activity, List<SearchBrandBean> brands) {
        this.activity = activity;
        this.brands = brands;
        brandItemFactory = new BrandItemFactory();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        accentColor = activity.getResources().getColor(R.color.app_green);
    }

    public void setBrands(List<SearchBrandBean> brands) {
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return LList.getCount(brands);
    }

    public SearchBrandBean getBrand(int position) {
        return LList.getElement(brands, position);
    }

    @Override
    public Object getItem(int position) {
        return getBrand(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandHolder holder;

        if (convertView == null) {
            holder = new BrandHolder();
            // The factory fills the holder fields that bindBrand later reads; the holder is then
            // kept in the tag for reuse.
            convertView = brandItemFactory.createView(inflater, holder);
            convertView.setTag(holder);
        } else {
            holder = (BrandHolder) convertView.getTag();
        }

        bindBrand(getBrand(position), holder);
        return convertView;
    }

    private void bindBrand(final SearchBrandBean brand, BrandHolder holder) {
        // A null brand returns early, leaving a recycled row's old content in place.
        if (brand == null) {
            return;
        }

        ViewUtils.loadAvatar(holder.ivLogo, 0, brand.logo);
        holder.tvBrandName.showText(brand.brandName, View.GONE);
        holder.tvIndustry.showText(brand.industryName, View.GONE);
        holder.tvStage.showText(brand.stageName, View.GONE);
        holder.tvScale.showText(brand.scaleName, View.GONE);

        // The formatted city and the district are joined with no separator. Either part is skipped
        // when empty, and when both are empty the line is empty.
        String address = "";
        if (!LText.empty(brand.areaCity)) {
            address = address + ImageUtils.formatCity(brand.areaCity);
        }
        if (!LText.empty(brand.areaDistrict)) {
            address += brand.areaDistrict;
        }
        holder.tvAddress.setText(address);

        // The plain name is set first so that even an empty name overwrites the previous row's
        // text; the HTML versions below replace it when a name exists.
        holder.tvHotJob.setText(brand.positionName);

        if (!LText.empty(brand.positionName)) {
            // With more than one job, the line reads "热招 name 等N个职位", so jobCount 5 gives "等5个职位".
            // With one job or fewer, only "热招 name" is shown.
            if (brand.jobCount > 1) {
                String formatter = "<font color='#aaaaaa'>热招 </font><font color='#2DB4B4'>%s</font><font color='#aaaaaa'> 等%d个职位</font>";
                String format = String.format(Locale.getDefault(), formatter, brand.positionName, brand.jobCount);
                holder.tvHotJob.setText(Html.fromHtml(format));
            } else {
                String formatter = "<font color=#aaaaaa>热招 </font><font color='#2DB4B4'>%s</font>";
                String format = String.format(Locale.getDefault(), formatter, brand.positionName);
                holder.tvHotJob.setText(Html.fromHtml(format));
            }
        }

        // The listener is attached even when positionName is empty.
        holder.tvHotJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                com.mitera.bradelia.exception.EventTracker.reportWithParam("Fg_company_hot_job", "n", "0");

                // 跳转到品牌详情
                Intent intent = new Intent(activity, CompanyDetailActivity.class);
                // The detail screen receives brandId as the long extra, lid as the string extra,
                // "key_sf" set to "4", and dataInt2 set to 1.
                intent.putExtra(AppConstants.dataLong, brand.brandId);
                intent.putExtra(AppConstants.dataString, brand.lid);
                intent.putExtra("key_sf", "4");
                intent.putExtra(AppConstants.dataInt2, 1);
                ActivityNavigator.startActivity(activity, intent);
            }
        });
    }
}

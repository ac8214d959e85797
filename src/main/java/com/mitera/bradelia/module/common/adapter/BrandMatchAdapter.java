/*
 * Turns each BrandMatchBean into a list row with the brand logo, a company title taken from the
 * first autocomplete entry, and an industry label. getView casts the generic item and hands it to
 * bindView. bindView reuses rows through a BrandViewHolder kept in the view tag, so each inflated
 * row looks up its child views only once.
 */
package com.mitera.bradelia.module.common.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.commend.entity.AutoCompleteBean;
import com.mitera.bradelia.module.commend.entity.AutoCompleteIndexBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandMatchBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

public class BrandMatchAdapter extends LBaseAdapter {
    /**
     * Resolved once in the constructor and passed to the highlighter, which uses it to colour the
     * matched parts of the title.
     */
    private int greenColor;

    public BrandMatchAdapter(Context c) {
        super(c);
        greenColor = c.getResources().getColor(R.color.app_green);
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        return bindView(position, convertView, (BrandMatchBean) item, inflater);
    }

    public View bindView(int position, View convertView, BrandMatchBean item, LayoutInflater inflater) {
        BrandViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and
        // given a holder. Otherwise the holder saved in the tag is taken back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_brand_match_list, null);
            holder = new BrandViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }
        if (item != null) {
            ViewUtils.loadAvatar(holder.logoView, 0, item.brandInfoBean.brandLogo);
            String title = null;
            // Only the first autocomplete entry supplies the title; with no first entry the title
            // stays null and the company text is left empty.
            AutoCompleteBean autoCompleteBean = LList.getElement(item.autoCompleteBeen, 0);
            // Cleared first because rows are reused; without this, an item with no usable title
            // would still show the company text of an earlier item.
            holder.companyView.setText("");
            if (autoCompleteBean != null) {
                title = autoCompleteBean.textTitle;
                if (!LText.empty(title)) {
                    List<AutoCompleteIndexBean> indexBeanList = autoCompleteBean.indexList;
                    // A title with no index entries is shown plain. When index entries are
                    // present, ViewUtils.highlightAutoComplete builds a styled copy in greenColor.
                    if (LList.getCount(indexBeanList) <= 0) {
                        holder.companyView.setText(title);
                    } else {
                        SpannableStringBuilder ssb = ViewUtils.highlightAutoComplete(title, indexBeanList, greenColor);
                        holder.companyView.setText(ssb);
                    }
                }
            }

            // The industry is read only when the first sub-autocomplete entry exists, and
            // otherwise stays empty. The separator goes in front only when both the title and the
            // industry are non-empty, so an industry shown without a title gets no leading
            // separator.
            String industry = "";
            if (LList.getElement(item.subAutoCompleteBean, 0) != null) {
                industry = item.brandInfoBean.industryName;
            }
            industry = LText.empty(industry) || LText.empty(title) ? industry : "丨" + industry;
            holder.industryView.setText(industry);
        }
        return convertView;
    }

    /**
     * Keeps the three child views of one inflated row so bindView can reach them without searching
     * again.
     */
    static class BrandViewHolder {
        MTextView companyView;
        MTextView industryView;
        SimpleDraweeView logoView;

        public BrandViewHolder(View row) {
            this.companyView = (MTextView) row.findViewById(R.id.tv_company);
            this.industryView = (MTextView) row.findViewById(R.id.tv_industry);
            this.logoView = (SimpleDraweeView) row.findViewById(R.id.iv_logo);
        }
    }
}

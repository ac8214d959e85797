/*
 * Turns each CompanyMatchBean into a list row with a title, and reports taps on the row's words
 * area to a CompanyClickListener. getView casts the item and hands it to bindView, which reuses
 * rows through a CompanyViewHolder stored in the view tag. Whether the title is highlighted
 * depends on useTitleMatch. bindTitle styles the matched ranges in greenColor.
 */
package com.mitera.bradelia.module.common.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.commend.entity.AutoCompleteBean;
import com.mitera.bradelia.module.commend.entity.AutoCompleteIndexBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

public class CompanyMatchAdapter extends LBaseAdapter {
    private int greenColor;
    /**
     * Set through setClickListener and called from each bound row's click handler.
     */
    private CompanyClickListener clickListener;
    //whether to highlight the matched part of the title
    private boolean useTitleMatch = true;

    public CompanyMatchAdapter(Context c) {
        super(c);
        greenColor = c.getResources().getColor(R.color.app_green);
    }

    public void setClickListener(CompanyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        return bindView(position, convertView, (CompanyMatchBean) item, inflater);
    }

    public View bindView(int position, View convertView, final CompanyMatchBean item, LayoutInflater inflater) {
        CompanyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_company_match_list, null);
            holder = new CompanyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }
        if (item != null) {
            // With useTitleMatch true, the title goes through bindTitle and may be highlighted.
            // When false, the raw textTitle is set with no styling.
            if (useTitleMatch) bindTitle(holder, item);
            else {
                AutoCompleteBean bean = item.autoCompleteBean;
                if (bean != null) {
                    holder.titleView.setText(bean.textTitle);
                }
            }

            // The handler is set again on every bind, so a reused row reports the item it now
            // shows and not the one it first held. item is final so the anonymous class can
            // capture it.
            holder.wordsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setClickListener has to be called before any row is tapped, because the
                    // listener is called here without a null check.
                    clickListener.onCompanyClick(item);
                }
            });
        }
        return convertView;
    }

    /**
     * An empty or null title is set as it is. A non-empty title is highlighted only when indexList
     * has at least one entry, and is shown plain otherwise.
     */
    private void bindTitle(CompanyViewHolder holder, CompanyMatchBean item) {
        if(item != null) {
            AutoCompleteBean bean = item.autoCompleteBean;
            if (bean != null) {
                String title = bean.textTitle;
                if (TextUtils.isEmpty(title)) {
                    holder.titleView.setText(title);
                } else {
                    List<AutoCompleteIndexBean> indexList = bean.indexList;
                    if(indexList != null && indexList.size() > 0) {
                        SpannableStringBuilder ssb = ViewUtils.highlightAutoComplete(title, indexList, greenColor);
                        holder.titleView.setText(ssb);
                    }else {
                        holder.titleView.setText(title);
                    }
                }
            }
        }
    }

    /**
     * Keeps the title view and the clickable words layout of one inflated row.
     */
    static class CompanyViewHolder {
        MTextView titleView;
        LinearLayout wordsLayout;

        public CompanyViewHolder(View row) {
            this.titleView = (MTextView) row.findViewById(R.id.tv_filtered_name);
            this.wordsLayout = (LinearLayout) row.findViewById(R.id.ll_words);
        }
    }

    /**
     * Implemented by the screen that owns the list, to learn which company row was tapped.
     */
    public interface CompanyClickListener {
        void onCompanyClick(CompanyMatchBean bean);
    }
}

/*
 * Binds a list of ServerDealBean transactions to list rows, each showing a title, a time string
 * and a signed amount whose colour depends on direction. The constructor resolves the inflater and
 * both colours once, and getView reuses them for every row. Rows are recycled through a view
 * holder stored in the row's tag. The showBeanCount flag chooses whether the amount column shows
 * the raw bean count or a money amount formatted by MoneyUtils. Neither setter calls
 * notifyDataSetChanged, so the list redraws only when the caller triggers it.
 */
package com.mitera.bradelia.module.pay.zhidou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.MoneyUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerDealBean;

public class DealAdapter extends BaseAdapter {
    private List<ServerDealBean> deals = new ArrayList<>();

    /**
     * When false, getView shows the formatted money amount instead of the bean count.
     */
    private boolean showBeanCount;   // 是否直接显示职豆数量

    public DealAdapter(Context context, List<ServerDealBean> deals) {
        this.deals = deals;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        incomeColor = context.getResources().getColor(R.color.app_green_dark);
        expendColor = context.getResources().getColor(R.color.text_c3);
    }

    public void setShowBeanCount(boolean showBeanCount) {
        this.showBeanCount = showBeanCount;
    }

    /**
     * Only swaps the list reference; rows already on screen keep their old content until the
     * adapter is notified.
     */
    public void setDeals(List<ServerDealBean> deals) {
        this.deals = deals;
    }

    @Override
    public int getCount() {
        return LList.getCount(deals);
    }

    public ServerDealBean getDeal(int position) {
        return LList.getElement(deals, position);
    }

    @Override
    public Object getItem(int position) {
        return getDeal(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These three are assigned once in the constructor and only read afterwards.
     */
    private LayoutInflater inflater;
    private int incomeColor;
    private int expendColor;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params from
            // the XML without adding the row; the ListView adds it itself.
            convertView = inflater.inflate(R.layout.item_deal, parent, false);

            viewHolder = new DealViewHolder();
            viewHolder.incomeView = (MTextView) convertView.findViewById(R.id.tv_income);
            viewHolder.titleView = (MTextView) convertView.findViewById(R.id.tv_title);
            viewHolder.dateView = (MTextView) convertView.findViewById(R.id.tv_date);
            viewHolder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DealViewHolder) convertView.getTag();
        }

        ServerDealBean deal = getDeal(position);
        // A null deal leaves the text fields as they were, which for a recycled row are those of
        // the row it last showed.
        if (deal != null) {
            viewHolder.titleView.setText(deal.title);
            viewHolder.dateView.setText(deal.timeStr);

            int incomeExpend = deal.incomeExpend;
            // Only incomeExpend == 1 counts as an expense (minus sign, expendColor); any other
            // value, including 0, is shown as income in green. With beanCount 50, a value of 1
            // gives "-50" and 0 gives "+50".
            viewHolder.incomeView.setTextColor(incomeExpend == 1 ? expendColor : incomeColor);
            if (showBeanCount) {
                viewHolder.incomeView.setText(incomeExpend == 1 ? "-" + deal.beanCount : "+" + deal.beanCount);
            } else {
                viewHolder.incomeView.setText(incomeExpend == 1 ? "-" + MoneyUtils.formatAmount(deal.amount) : "+" + MoneyUtils.formatAmount(deal.amount));
            }
        }

        // Hides the divider under the last row only: with 5 deals, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE.
        viewHolder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Caches the four child views so findViewById runs once per inflated row, not on every bind.
     */
    static class DealViewHolder {
        MTextView incomeView;
        MTextView titleView;
        MTextView dateView;
        View divider;
    }
}

/*
 * Shows shop items, each row with an icon, a title, a note, an optional price description and a
 * "new" marker. The item list is replaceable, and getItemBean fetches each row's entry through
 * LList. getView reuses a cached holder and passes the fetched bean to bindItem. bindItem takes
 * the name, icon and note from the item's sell bean when one exists, and from the item itself
 * otherwise.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.main.entity.ItemBean;
import com.mitera.bradelia.module.main.entity.ItemSellBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor always overwrites this initial empty list with the list it is given.
     */
    private List<ItemBean> itemList = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getItemBean(position);
    }

    public ShoppingListAdapter(Context context, List<ItemBean> lst) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemList = lst;
    }

    /**
     * Only swaps the reference. The list redraws with the new items once the adapter is notified
     * of the change.
     */
    public void setItemList(List<ItemBean> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return LList.getCount(itemList);
    }

    public ItemBean getItemBean(int position) {
        return LList.getElement(itemList, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;

        // With no recycled row, the layout is inflated and its five views are cached in the tag
        // for later reuses.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.item_shopping_list, null);
            viewHolder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
            viewHolder.titleView = (MTextView) convertView.findViewById(R.id.tv_title);
            viewHolder.contentView = (MTextView) convertView.findViewById(R.id.tv_content);
            viewHolder.descView = (MTextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.newImage = (ImageView) convertView.findViewById(R.id.iv_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder)convertView.getTag();
        }

        bindItem(viewHolder, getItemBean(position));

        return convertView;
    }

    /**
     * A null bean leaves the row untouched. Even when a sell bean supplies the name, icon and
     * note, the price description and the new flag always come from the outer item.
     */
    private void bindItem(ItemViewHolder viewHolder, ItemBean bean) {
        if (bean != null) {
            ItemSellBean sellBean = bean.itemSellBean;
            if (sellBean != null) {
                viewHolder.titleView.setText(sellBean.itemName);
                ViewUtils.loadAvatar(viewHolder.iconView,0, sellBean.itemIcon);
                viewHolder.contentView.setText(sellBean.itemNote);
            } else {
                viewHolder.titleView.setText(bean.itemName);
                ViewUtils.loadAvatar(viewHolder.iconView,0, bean.itemIcon);
                viewHolder.contentView.setText(bean.itemNote);
            }

            String priceDesc = bean.priceDesc;
            // A null or empty price description hides the view. Otherwise the view is shown again
            // and filled, so a recycled row that had it hidden displays correctly.
            if (TextUtils.isEmpty(priceDesc)) {
                viewHolder.descView.setVisibility(View.GONE);
            } else {
                viewHolder.descView.setVisibility(View.VISIBLE);
                viewHolder.descView.setText(priceDesc);
            }
            viewHolder.newImage.setVisibility(bean.isNew ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The fields are private, but the enclosing adapter can still set and read them because it is
     * the outer class.
     */
    private static class ItemViewHolder {
        private SimpleDraweeView iconView;
        private MTextView titleView;
        private MTextView descView;
        private ImageView newImage;
        private MTextView contentView;
    }
}

/*
 * Feeds a list view with item cards built from ItemBean entries, picking one of two row layouts
 * per entry by the bean's isNew flag. getItemViewType decides the layout, getView inflates or
 * recycles a row with the matching holder, and a bind method fills that holder from the bean. The
 * list is held by reference from the caller, and setItems only swaps the reference, so
 * notifyDataSetChanged is needed before rows reflect a change.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.main.entity.ItemBean;
import com.mitera.bradelia.module.my.activity.shop.ShopItemCardStyle;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public class ItemCardAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The initial empty list is replaced by the constructor argument, so it holds whatever the
     * caller passed, including null.
     */
    private List<ItemBean> items = new ArrayList<>();

    public ItemCardAdapter(Context context, List<ItemBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return LList.getCount(items);
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * Typed accessor shared by view-type selection and binding; how an index outside the list is
     * handled is left to LList.getElement.
     */
    public ItemBean getBean(int position) {
        return LList.getElement(items, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null bean or one with isNew false gets the normal card; only new items use the
     * privilege/competitive card.
     */
    @Override
    public int getItemViewType(int position) {
        ItemBean bean = getBean(position);
        if (bean != null && bean.isNew){
            return ShopItemCardStyle.PRIVILEGE_OR_COMPETITIVE_ITEM_CARD.getType();
        }
        return ShopItemCardStyle.NORMAL_ITEM_CARD.getType();
    }

    /**
     * The framework requires every value from getItemViewType to be below this count, so the
     * getType values of ShopItemCardStyle must stay within 0 to values().length - 1.
     */
    @Override
    public int getViewTypeCount() {
        return ShopItemCardStyle.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is recomputed here so the holder class matches the recycled convertView, since
        // the framework only hands back views of the same type; this is why the getTag casts below
        // hold.
        int type = getItemViewType(position);
        if (type == ShopItemCardStyle.NORMAL_ITEM_CARD.getType()) {
            OwnViewHolder ownHolder = null;
            if (convertView == null) {
                ownHolder = new OwnViewHolder();
                // Inflated with a null parent, so the inflater does not apply layout params from
                // the row root.
                convertView = inflater.inflate(R.layout.item_owner, null);
                ownHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
                ownHolder.title = (MTextView) convertView.findViewById(R.id.tv_title);
                ownHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                ownHolder.content = (MTextView) convertView.findViewById(R.id.tv_content);
                ownHolder.usage = (MTextView) convertView.findViewById(R.id.tv_item_own);
                // Storing the holder as the tag spares the findViewById lookups each time this row
                // view is recycled.
                convertView.setTag(ownHolder);
            } else {
                ownHolder = (OwnViewHolder) convertView.getTag();
            }
            bindOwnItem(ownHolder, getBean(position));
        } else if (type == ShopItemCardStyle.PRIVILEGE_OR_COMPETITIVE_ITEM_CARD.getType()) {
            PrivilegeViewHolder privilegeViewHolder = null;
            if (convertView == null) {
                privilegeViewHolder = new PrivilegeViewHolder();
                convertView = inflater.inflate(R.layout.item_my_item_privilege_card, null);
                privilegeViewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
                privilegeViewHolder.title = (MTextView) convertView.findViewById(R.id.tv_title);
                privilegeViewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                privilegeViewHolder.content = (MTextView) convertView.findViewById(R.id.tv_content);
                privilegeViewHolder.usage = (MTextView) convertView.findViewById(R.id.tv_item_own);
                convertView.setTag(privilegeViewHolder);
            } else {
                privilegeViewHolder = (PrivilegeViewHolder) convertView.getTag();
            }
            bindPrivilegeItem(privilegeViewHolder, getBean(position));
        }
        return convertView;
    }

    private void bindOwnItem(OwnViewHolder ownHolder, ItemBean itemBean) {
        if (itemBean != null) {
            ownHolder.title.setText(itemBean.itemName);
            // Hidden first on every bind because a recycled row may still show a previous bean's
            // note; it is shown again only when itemNote is non-empty.
            ownHolder.contentLayout.setVisibility(View.GONE);
            if (!LText.empty(itemBean.itemNote)) {
                ownHolder.contentLayout.setVisibility(View.VISIBLE);
                ownHolder.content.setText(itemBean.itemNote);
            }
            // Joins the two usage descriptions with six spaces, e.g. "3 left" and "1 used" give "3
            // left      1 used"; a null field prints as "null".
            ownHolder.usage.setText(String.format("%s      %s", itemBean.canUseDesc, itemBean.usedDesc));
            ViewUtils.loadAvatar(ownHolder.icon, 0, itemBean.itemIcon);
        }
    }

    /**
     * Fills the privilege layout with the same fields and rules as bindOwnItem; a null bean leaves
     * the recycled row showing whatever it held before.
     */
    private void bindPrivilegeItem(PrivilegeViewHolder privilegeViewHolder, ItemBean itemBean) {
        if (itemBean != null) {
            privilegeViewHolder.title.setText(itemBean.itemName);

            privilegeViewHolder.contentLayout.setVisibility(View.GONE);
            if (!LText.empty(itemBean.itemNote)) {
                privilegeViewHolder.contentLayout.setVisibility(View.VISIBLE);
                privilegeViewHolder.content.setText(itemBean.itemNote);
            }

            privilegeViewHolder.usage.setText(String.format("%s      %s", itemBean.canUseDesc, itemBean.usedDesc));
            ViewUtils.loadAvatar(privilegeViewHolder.icon, 0, itemBean.itemIcon);
        }
    }

    /**
     * Holds the child views of an item_my_item_privilege_card row; a separate class from
     * OwnViewHolder so each layout's tag has its own type.
     */
    private static class PrivilegeViewHolder {
        SimpleDraweeView icon;
        MTextView title;
        RelativeLayout contentLayout;
        MTextView content;
        MTextView usage;
    }

    private static class OwnViewHolder {
        SimpleDraweeView icon;
        MTextView title;
        RelativeLayout contentLayout;
        MTextView content;
        MTextView usage;
    }
}

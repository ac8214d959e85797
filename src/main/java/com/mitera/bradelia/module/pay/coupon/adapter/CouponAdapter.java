/*
 * Feeds a list of ServerCouponBean items into an AdapterView as rows inflated from item_coupon.
 * getView inflates a row once, caches its child views in a ViewHolder stored as the view's tag,
 * and passes the holder and the coupon at that position to bindView. Because rows are recycled,
 * bindView rewrites each field on every call. Calling setSelectedCoupon switches the adapter into
 * selection mode, where only the row whose userCouponId equals the selected coupon's shows its
 * selector image. setCoupons only swaps the list reference, so the caller must notify the adapter
 * before the list redraws.
 */
package com.mitera.bradelia.module.pay.coupon.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerCouponBean;

public class CouponAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ServerCouponBean> coupons;

    /**
     * Stays false until setSelectedCoupon is first called and is never reset. After that, every
     * later bind runs in selection mode, even if a null coupon was passed.
     */
    private boolean selectable = false;
    private ServerCouponBean selectedCoupon;

    /**
     * Keeps the given list by reference, so later changes to that list appear on the next getCount
     * or getView.
     */
    public CouponAdapter(Context context, List<ServerCouponBean> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coupons = list;
    }

    public void setSelectedCoupon(ServerCouponBean selectedCoupon) {
        selectable = true;
        this.selectedCoupon = selectedCoupon;
    }

    public void setCoupons(List<ServerCouponBean> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return LList.getCount(coupons);
    }

    public ServerCouponBean getCoupon(int position) {
        return LList.getElement(coupons, position);
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it names a row slot rather than a coupon. After
        // setCoupons, the same id can point to a different coupon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation and findViewById. A recycled row reuses the holder
        // that was saved as its tag when it was first built.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_coupon, null);
            holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_coupon);
            holder.nameView = (MTextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.priceView = (MTextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.useView = (MTextView) convertView.findViewById(R.id.tv_coupon_use);
            holder.conditionView = (MTextView) convertView.findViewById(R.id.tv_coupon_using_condition);
            holder.restrictionView = (MTextView) convertView.findViewById(R.id.tv_coupon_restriction);
            holder.periodView = (MTextView) convertView.findViewById(R.id.tv_coupon_available_period);
            holder.statusView = (ImageView) convertView.findViewById(R.id.iv_coupon_status);

            holder.selectorView = (ImageView) convertView.findViewById(R.id.iv_coupon_selector);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so bindView must overwrite every view it
        // ever changes, or a row would keep values from its previous coupon.
        bindView(holder, getCoupon(position), position);
        return convertView;
    }

    private void bindView(ViewHolder holder, ServerCouponBean data, int position) {
        // A null coupon returns before anything is set, so a recycled row keeps showing whatever
        // it last displayed.
        if (data == null || holder == null) return;

        //图标
        if (!TextUtils.isEmpty(data.couponIcon)) {
            holder.iconView.setImageURI(Uri.parse(data.couponIcon));
        }
        //卡券名称
        holder.nameView.setText(data.couponName);
        //使用条件
        if (!TextUtils.isEmpty(data.limitAmountDesc)) {
            // Adds a bullet prefix. An empty description clears the text a recycled row already
            // had.
            holder.conditionView.setText("• " + data.limitAmountDesc);
        } else {
            holder.conditionView.setText("");
        }
        //使用限制
        if (!TextUtils.isEmpty(data.limitItemDesc)) {
            holder.restrictionView.setText("• " + data.limitItemDesc);
        } else {
            holder.restrictionView.setText("");
        }
        //有效期
        if (!TextUtils.isEmpty(data.timeDesc)) {
            holder.periodView.setText("• " + data.timeDesc);
        } else {
            holder.periodView.setText("");
        }
        //使用
        if (selectable) {
            holder.useView.setVisibility(View.GONE);
            if (selectedCoupon == null) {
                holder.selectorView.setVisibility(View.GONE);
            } else {
                if (data.userCouponId == selectedCoupon.userCouponId) {
                    holder.selectorView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectorView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.selectorView.setVisibility(View.GONE);
            holder.useView.setVisibility(View.GONE);
        }
        //卡券面额
        switch (data.couponType) {
            case 1:
                holder.priceView.setText(data.amountDesc + "直豆");
                break;
            case 2:
                holder.iconView.setImageResource(0);
                float price = data.amountDesc * 0.1f;
                holder.priceView.setText(price + "折");
                break;
            default:
                holder.iconView.setImageResource(0);
                holder.priceView.setText(String.valueOf(data.amountDesc));
                break;
        }

        //状态
        switch (data.tag) {
            case 1:
                if (data.couponType == 1) {
                    holder.iconView.setImageResource(R.mipmap.ic_coupon_zhidou_green);
                } else if (data.couponType == 2) {
                    holder.iconView.setImageResource(R.mipmap.ic_coupon_discount_green);
                } else {
                    holder.iconView.setImageResource(0);
                }
                holder.couponLayout.setBackgroundResource(R.drawable.bg_green_top_corner);
                holder.statusView.setImageResource(R.mipmap.ic_coupon_about_to_overdue);
                break;
            case 2:
                if (data.couponType == 1) {
                    holder.iconView.setImageResource(R.mipmap.ic_coupon_zhidou_gray);
                } else if (data.couponType == 2) {
                    holder.iconView.setImageResource(R.mipmap.ic_coupon_discount_gray);
                } else {
                    holder.iconView.setImageResource(0);
                }
                holder.couponLayout.setBackgroundResource(R.drawable.bg_gray_top_corner);
                holder.statusView.setImageResource(R.mipmap.ic_coupon_used);
                break;
            case 3:
                if (data.couponType == 1) {
                    holder.iconView.setImageResource(R.mipmap.ic_coupon_zhidou_gray);
                } else if (data.couponType == 2) {
                    holder.iconView.setImageResource(R.mipmap.ic_coupon_discount_gray);
                } else {
                    holder.iconView.setImageResource(0);
                }
                holder.couponLayout.setBackgroundResource(R.drawable.bg_gray_top_corner);
                holder.statusView.setImageResource(R.mipmap.ic_coupon_overdue);
                break;
            default:
                if (data.couponType == 1) {
                    holder.iconView.setImageResource(R.mipmap.ic_coupon_zhidou_green);
                } else if (data.couponType == 2) {
                    holder.iconView.setImageResource(R.mipmap.ic_coupon_discount_green);
                } else {
                    holder.iconView.setImageResource(0);
                }
                holder.couponLayout.setBackgroundResource(R.drawable.bg_green_top_corner);
                holder.statusView.setImageResource(0);
                break;
        }
    }

    /**
     * Holds the views found once per inflated row, so binding a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        /**
         * Its background is switched between the green and gray top-corner drawables by the tag in
         * bindView.
         */
        LinearLayout couponLayout;
        /**
         * 图标
         */
        ImageView iconView;
        /**
         * 卡券名称
         */
        MTextView nameView;
        /**
         * 卡券面额
         */
        MTextView priceView;
        /**
         * 立即使用按钮
         */
        MTextView useView;
        /**
         * 使用条件
         */
        MTextView conditionView;
        /**
         * 使用限制
         */
        MTextView restrictionView;
        /**
         * 有效期
         */
        MTextView periodView;
        /**
         * 状态图标
         */
        ImageView statusView;
        /**
         * 选择器
         */
        ImageView selectorView;
    }
}

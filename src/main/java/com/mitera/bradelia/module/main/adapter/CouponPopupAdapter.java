/*
 * Binds popup coupon items into rows that each hold a hot-job view, a VIP account view and a
 * coupon content view. An item with no job counts as a VIP coupon and shows the VIP view; any
 * other item shows the job view filled with its job. Clicking the content part sends the coupon
 * gift id, the job id and the item type to the listener, using 0 for a missing job or price.
 */
package com.mitera.bradelia.module.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.views.CouponItemContentView;
import com.mitera.bradelia.module.main.views.CouponItemHotJobView;
import com.mitera.bradelia.module.main.views.CouponItemVipAccountView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

import net.bradelia.api.bean.ServerCouponPopupItemBean;

/**
 * 优惠券弹窗 Adapter
 * 职责：管理优惠券列表的数据绑定
 */
public class CouponPopupAdapter extends LBaseAdapter {

    private OnCouponClickListener listener;

    public interface OnCouponClickListener {
        void onCouponClick(long couponGiftId, long jobId, int type);
    }

    public CouponPopupAdapter(Activity context, List<ServerCouponPopupItemBean> data, OnCouponClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, Object data, LayoutInflater inflater) {
        // LBaseAdapter hands the row data over as Object; it is cast to the coupon bean here.
        return bindView(position, convertView, (ServerCouponPopupItemBean) data, inflater);
    }

    public View bindView(int position, View convertView, final ServerCouponPopupItemBean item, LayoutInflater inflater) {
        final CouponViewHolder holder;
        View rootView;
        // A new row looks up its three child views once and keeps them in a holder stored in the
        // view tag.
        if (convertView == null) {
            holder = new CouponViewHolder();
            rootView = inflater.inflate(R.layout.item_coupon_in_pop_dialog, null);
            holder.hotJobView = (CouponItemHotJobView) rootView.findViewById(R.id.coupon_hot_job_view);
            holder.vipAccountView = (CouponItemVipAccountView) rootView.findViewById(R.id.coupon_vip_account_view);
            holder.contentView = (CouponItemContentView) rootView.findViewById(R.id.coupon_content_view);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (CouponViewHolder) rootView.getTag();
        }

        // With a null item the row is returned unchanged, so a recycled row keeps whatever it last
        // showed.
        if (item != null) {
            // The coupon kind depends only on whether job is null.
            boolean isVipCoupon = item.job == null;

            // Both views get their visibility set in each branch, so a recycled row switches kind
            // without keeping the other view visible.
            if (isVipCoupon) {
                // VIP礼品券
                holder.hotJobView.setVisibility(View.GONE);
                holder.vipAccountView.setVisibility(View.VISIBLE);
            } else {
                // 职位专属券
                holder.vipAccountView.setVisibility(View.GONE);
                holder.hotJobView.setVisibility(View.VISIBLE);
                holder.hotJobView.setData(item.job);
            }

            // 绑定优惠券内容
            holder.contentView.bindCoupon(isVipCoupon, item.price, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read from the captured item at click time. Example: a VIP coupon
                    // whose price has couponGiftId 42 reports (42, 0, item.type).
                    long jobId = item.job != null ? item.job.id : 0;
                    long couponGiftId = item.price != null ? item.price.couponGiftId : 0;
                    if (listener != null) {
                        listener.onCouponClick(couponGiftId, jobId, item.type);
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Caches the three child views so recycled rows skip findViewById.
     */
    static class CouponViewHolder {
        CouponItemHotJobView hotJobView;
        CouponItemVipAccountView vipAccountView;
        CouponItemContentView contentView;
    }
}

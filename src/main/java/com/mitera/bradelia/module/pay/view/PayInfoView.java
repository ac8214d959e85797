/*
 * Shows the item being bought, its coupon row and the user's bean balance, and reports to a
 * listener whether that balance covers the price. bind is the single entry point: it stores the
 * price and balance, fills the labels, applies the coupon state, then runs the sufficiency check.
 * The fields selectedCoupon and couponCount are shared by the label code and the coupon row's
 * click handler. A listener gets the check result only if it was registered before bind runs.
 */
package com.mitera.bradelia.module.pay.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.pay.coupon.CouponListActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.io.Serializable;
import java.util.List;

import net.bradelia.api.bean.ServerCouponBean;
import net.bradelia.api.bean.ServerPayItemBean;

/**
 * 支付详情组件
 */
public class PayInfoView extends FrameLayout {
    /**
     * Kept for string and colour lookups and as the launch context when the coupon list is opened.
     */
    private Context context;

    private SimpleDraweeView itemIconView;
    private MTextView itemNameView;
    private MTextView itemDescView;
    private MTextView useOnPositionView;
    private MTextView itemPriceView;
    private MTextView couponCountView;
    private MTextView beanAmountView;
    private MTextView needPayView;
    private MTextView rechargeNotifyView;

    /**
     * Null means no coupon is chosen; the click handler and getSelectedCouponId both read this
     * field.
     */
    private ServerCouponBean selectedCoupon;
    private int beanCount;
    /**
     * Set only by setCouponList; the label shows it while no coupon is selected.
     */
    private int couponCount;


    private CheckEnoughBeanAmountListener checkEnoughListener;
    private String itemName;
    /**
     * Base of the sufficiency check in updateBeanStatus, taken from the item rather than from the
     * needPay passed to bind.
     */
    private int price;

    public PayInfoView(@NonNull Context context) {
        this(context, null);
    }

    public PayInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    public int getPrice() {
        return price;
    }

    public String getItemName() {
        return itemName;
    }

    public int getBeanCount() {
        return beanCount;
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout directly inside this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_info_header, this);
        itemIconView = view.findViewById(R.id.iv_item);
        itemNameView = view.findViewById(R.id.tv_item_name);
        itemDescView = view.findViewById(R.id.tv_item_desc);
        useOnPositionView = view.findViewById(R.id.tv_use_on_position);
        itemPriceView = view.findViewById(R.id.tv_item_price);
        couponCountView = view.findViewById(R.id.tv_coupon_count);
        beanAmountView = view.findViewById(R.id.tv_bean_amount);
        needPayView = view.findViewById(R.id.tv_need_pay);
        rechargeNotifyView = view.findViewById(R.id.tv_recharge_notify);
    }

    /**
     * Must be called after setCheckEnoughBeanAmountListener if the caller wants the sufficiency
     * result, because the check runs only once, at the end of this method.
     */
    public void bind(ServerPayItemBean payItemBean, ServerCouponBean selectedCoupon, int beanCount,
                     int needPay, List<ServerCouponBean> coupons) {
        this.beanCount = beanCount;
        this.itemName = payItemBean.itemName;
        this.price = payItemBean.price;
        if (!TextUtils.isEmpty(payItemBean.itemIcon)) {
            itemIconView.setImageURI(ImageUtils.getImageUri(payItemBean.itemIcon));
        }
        itemNameView.setText(payItemBean.itemName);
        itemPriceView.setText(context.getString(R.string.string_bean_amount, payItemBean.price));
        itemDescView.setText(payItemBean.itemNote);
        // The label's parent is hidden, not just the label, so the whole row disappears when the
        // item has no job name.
        View parentView = (View) useOnPositionView.getParent();
        if (TextUtils.isEmpty(payItemBean.jobName)) {
            parentView.setVisibility(GONE);
        } else {
            parentView.setVisibility(VISIBLE);
            useOnPositionView.setText(payItemBean.jobName);
        }
        // 支付豆的数量
        needPayView.setText(context.getString(R.string.string_bean_amount, needPay));

        // The coupon is stored before the list is applied, so the refreshCouponCount call inside
        // setCouponList redraws the label using both the new coupon and the new count.
        setSelectedCoupon(selectedCoupon);
        setCouponList(coupons);
        // With no coupon the discount is 0, so the check compares price against the balance alone.
        int offAmountDesc = selectedCoupon != null ? selectedCoupon.offAmountDesc : 0;
        updateBeanStatus(offAmountDesc, beanCount, needPay);
    }

    public void setCouponList(final List<ServerCouponBean> coupons) {
        // An empty or null list gives 0, which hides the whole coupon row.
        couponCount = LList.getCount(coupons);
        View parentView = (View) couponCountView.getParent();
        if (couponCount <= 0) {
            parentView.setVisibility(GONE);
        } else {
            parentView.setVisibility(VISIBLE);
            // Each call replaces the row's click handler, which captures the latest list.
            parentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CouponListActivity.class);
                    // The list must be a Serializable implementation, or this cast throws when the
                    // row is tapped.
                    intent.putExtra(AppConstants.dataEntity, (Serializable) coupons);
                    // Read when the row is tapped, so the coupon chosen most recently is the one
                    // passed along; request code 0 identifies the result.
                    intent.putExtra(AppConstants.dataEntity2, selectedCoupon);
                    ActivityNavigator.startActivityForResult(context, intent, 0);
                }
            });

            refreshCouponCount();
        }

    }

    /**
     * Only updates the field and the label; it does not rerun the sufficiency check or notify the
     * listener.
     */
    public void setSelectedCoupon(ServerCouponBean selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
        if (selectedCoupon == null) {
            couponCountView.setText(context.getString(R.string.string_coupon_count, couponCount));
            couponCountView.setTextColor(ContextCompat.getColor(context, R.color.text_c6_light));
        } else {
            StringBuilder builder = new StringBuilder();
            int offAmountDesc = selectedCoupon.offAmountDesc;
            // A negative value already carries its sign, so -5 and 5 both render as "-5直豆".
            if (offAmountDesc < 0) {
                builder.append(offAmountDesc).append("直豆");
            } else {
                builder.append("-").append(selectedCoupon.offAmountDesc).append("直豆");
            }
            couponCountView.setText(builder.toString());
            couponCountView.setTextColor(ContextCompat.getColor(context, R.color.app_red));

        }

    }

    /**
     * 刷新优惠券数量
     */
    private void refreshCouponCount() {
        // Repeats the label logic of setSelectedCoupon from the stored field, so the label picks
        // up a couponCount that changed after the coupon was set.
        if (selectedCoupon == null) {
            couponCountView.setText(context.getString(R.string.string_coupon_count, couponCount));
            couponCountView.setTextColor(ContextCompat.getColor(context, R.color.text_c6_light));
        } else {
            StringBuilder builder = new StringBuilder();
            int offAmountDesc = selectedCoupon.offAmountDesc;
            if (offAmountDesc < 0) {
                builder.append(offAmountDesc).append("直豆");
            } else {
                builder.append("-").append(selectedCoupon.offAmountDesc).append("直豆");
            }
            couponCountView.setText(builder.toString());

            couponCountView.setTextColor(ContextCompat.getColor(context, R.color.app_red));
        }
    }

    /**
     * 更新直豆状态
     */
    private void updateBeanStatus(int offAmount, int beanCount, int needPay) {
        // Example: with price 100, discount 20 and 90 beans, 100-20-90 = -10, so the balance is
        // enough; with 50 beans the result is 30, so it is not.
        boolean enough = price - offAmount - beanCount <= 0;
        rechargeNotifyView.setText(enough ? R.string.string_bean_amount_enough : R.string.string_bean_amount_insufficient);
        beanAmountView.setText(context.getString(R.string.string_bean_amount, beanCount));
        if (checkEnoughListener != null) {
            // When the balance is enough, the listener gets the needPay passed to bind; otherwise
            // it gets the shortfall, such as 30 in the example above.
            int amount = enough ? needPay : (price - offAmount - beanCount);
            checkEnoughListener.onBeanAmountChecked(enough, amount);
        }
    }

    public long getSelectedCouponId() {
        // Returns 0 when no coupon is selected.
        return selectedCoupon == null ? 0 : selectedCoupon.userCouponId;
    }

    /**
     * Only one listener is kept, and a new one replaces the old.
     */
    public void setCheckEnoughBeanAmountListener(CheckEnoughBeanAmountListener listener) {
        this.checkEnoughListener = listener;
    }

    /**
     * 直豆是否足够的事件监听器
     */
    public interface CheckEnoughBeanAmountListener {
        /**
         * 返回直豆是否足够的判断结果，以及需要支付的数量
         */
        void onBeanAmountChecked(boolean enough, int needPay);
    }
}

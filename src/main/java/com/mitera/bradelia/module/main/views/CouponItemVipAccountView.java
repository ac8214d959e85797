/*
 * Static coupon card that only inflates view_coupon_item_vip_account into itself and has no data
 * binding. All three constructors chain into the three-argument one, so initView runs once per
 * instance whichever constructor is used.
 */
package com.mitera.bradelia.module.main.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;

public class CouponItemVipAccountView extends FrameLayout {

    public CouponItemVipAccountView(@NonNull Context context) {
        this(context, null);
    }

    public CouponItemVipAccountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemVipAccountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a non-null root, inflate attaches the layout's views directly as children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_coupon_item_vip_account, this);
    }
}

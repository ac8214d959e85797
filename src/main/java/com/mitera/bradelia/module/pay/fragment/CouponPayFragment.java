/*
 * Placeholder fragment for coupon payment that holds nothing to release.
 */
package com.mitera.bradelia.module.pay.fragment;

import com.mitera.bradelia.base.BaseFragment;

/**
 * 优惠券支付Fragment
 */
public class CouponPayFragment extends BaseFragment {

    @Override
    public void releaseResources() {

    }
}

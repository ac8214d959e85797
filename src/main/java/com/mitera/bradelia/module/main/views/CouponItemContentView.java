/*
 * Coupon card that inflates view_coupon_common into itself and fills it from a
 * ServerCouponPriceBean. The card uses one of two colour schemes: dark, with light text, or teal,
 * with white text. bindCoupon applies the scheme, sets the title and expiry text, builds a styled
 * price string, and attaches the click listener to the get-and-use view. The view references are
 * looked up once in the constructor, so bindCoupon can be called again to rebind the same
 * instance.
 */
package com.mitera.bradelia.module.main.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.lordera.ui.CouponView;

import net.bradelia.api.bean.ServerCouponPriceBean;

public class CouponItemContentView extends FrameLayout {
    private ConstraintLayout contentLayout;
    private MTextView titleView;
    private MTextView descView;
    private MTextView priceView;
    private MTextView actionView;
    private CouponView couponView;
    private Context context;
    /**
     * Background colour for the non-dark style; COLOR_DARK and COLOR_LIGHT form the dark pair.
     */
    private final static int COLOR_TEAL = Color.parseColor("#53CAC3");
    private final static int COLOR_DARK = Color.parseColor("#3E392F");
    private final static int COLOR_LIGHT = Color.parseColor("#ECDEAA");

    public CouponItemContentView(@NonNull Context context) {
        this(context, null);
    }

    public CouponItemContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_coupon_common, this);
        contentLayout = view.findViewById(R.id.cl_coupon_content);
        titleView = view.findViewById(R.id.tv_coupon_title);
        descView = view.findViewById(R.id.tv_coupon_desc);
        priceView = view.findViewById(R.id.tv_coupon_price);
        actionView = view.findViewById(R.id.tv_get_and_use);
        couponView = view.findViewById(R.id.coupon_view);
    }

    public void bindCoupon(boolean isDarkStyle, ServerCouponPriceBean bean, OnClickListener actionClickListener) {
        // A null bean leaves whatever was bound before, including style and listener.
        if (bean == null) return;
        setCouponStyle(isDarkStyle);
        titleView.setText(bean.couponName);
        descView.setText(bean.expireDesc);
        SpannableStringBuilder priceText = buildPriceText(bean.amountDesc, bean.amountUnit);
        priceView.setText(priceText);
        actionView.setOnClickListener(actionClickListener);
    }

    private void setCouponStyle(boolean isDarkStyle) {
        // The content, action button and CouponView share one background, so the card reads as a
        // single colour block.
        contentLayout.setBackgroundColor(isDarkStyle ? COLOR_DARK : COLOR_TEAL);
        actionView.setBackgroundColor(isDarkStyle ? COLOR_DARK : COLOR_TEAL);
        couponView.setBgColor(isDarkStyle ? COLOR_DARK : COLOR_TEAL);
        titleView.setTextColor(isDarkStyle ? COLOR_LIGHT : Color.WHITE);
        descView.setTextColor(isDarkStyle ? COLOR_LIGHT : Color.WHITE);
        priceView.setTextColor(isDarkStyle ? COLOR_LIGHT : Color.WHITE);
    }

    // 金额部分加粗并放大为两倍，单位保持原样
    private SpannableStringBuilder buildPriceText(String priceText, String priceUnit) {
        // An empty amount is shown as "0". The tab separates the amount from the unit and belongs
        // to the styled part.
        priceText = TextUtils.isEmpty(priceText) ? "0\t" : priceText + "\t";
        String mergedText = priceText + priceUnit;
        SpannableStringBuilder ssb = new SpannableStringBuilder(mergedText);
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        // For "50" and unit "元" the text is "50\t元", and the spans cover indexes 0 to 3, which are
        // "50\t". INCLUSIVE_EXCLUSIVE means text inserted at the start gets the style and text
        // appended at the end does not.
        ssb.setSpan(style, 0, priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.0F);
        ssb.setSpan(sizeSpan, 0, priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}

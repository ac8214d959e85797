/*
 * Builds a VIP upgrade offer card for the block service from a ServerVipItemBean and handles its
 * pay button. The constructors inflate the layout and cache the child views. setData then fills
 * the title and help link, one row per privilege category, the price, the struck-through original
 * price, the pay button and the bottom tip. A pay click either hands the scheme URL's "params"
 * query value and the stored business type to the registered ActionResultCallback and sends its
 * "ba" value to Analytics, or lets SchemeRouter dispatch the URL.
 */
package com.mitera.bradelia.module.block.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.block.a.ActionResultCallback;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.JobIconUtils;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.event.Analytics;
import com.zalsara.lbase.util.LList;

import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerPrivilegeCategoryBean;
import net.bradelia.api.bean.ServerVipItemBean;

/**
 * 屏蔽服务-VIP服务套餐View
 */
public class BlockVipUpgradeView extends FrameLayout {
    private MTextView privilegePriceTitle;
    private LinearLayout privilegeDetailContainer;
    private MTextView payPriceText;
    private MTextView originalPriceText;
    private MTextView tipText;
    private MButton payButton;

    /**
     * Read only when the pay button is clicked, so it can be set before or after setData; when
     * null, a block-pay click only sends the analytics value.
     */
    private ActionResultCallback purchaseListener;

    /**
     * Copied from the bean in setData and read by the pay click listener when it fires, so the
     * most recent setData decides the value reported.
     */
    private int businessType;
    private Context context;

    public BlockVipUpgradeView(@NonNull Context context) {
        this(context, null);
    }

    public BlockVipUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockVipUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Both shorter constructors delegate here, so the child view fields are filled whichever
        // constructor creates the view.
        initViews();
    }

    public void setOnBlockPrivilegePurchaseListener(ActionResultCallback purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    private void initViews() {
        // Passing this as root attaches the inflated layout to the FrameLayout, and the returned
        // view is that root, so the lookups below find the layout's children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_block_upgrade_vip, this);
        privilegePriceTitle = view.findViewById(R.id.tv_privilege_price_title);
        privilegeDetailContainer = view.findViewById(R.id.ll_vip_privilege_detail);
        payPriceText = view.findViewById(R.id.tv_pay_price);
        originalPriceText = view.findViewById(R.id.tv_original_price);
        tipText = view.findViewById(R.id.tv_privilege_tip);
        payButton = view.findViewById(R.id.btn_pay);
    }

    /**
     * Each section is rebound on every call, but the privilege list and the original price keep
     * their earlier content when the new bean leaves them empty.
     */
    public void setData(ServerVipItemBean vipItemBean) {
        businessType = vipItemBean.business;
        bindTitleAndHelp(vipItemBean.title, vipItemBean.helpUrl);
        setVipPrivilegeList(vipItemBean.categoryList);
        bindPriceText(vipItemBean.beanCount, vipItemBean.unitDesc);
        setOriginalPrice(vipItemBean.discountDesc);
        setPayAction(vipItemBean.button);
        tipText.setText(vipItemBean.bottomDesc);
    }

    private void bindTitleAndHelp(String title, final String helpUrl) {
        privilegePriceTitle.setText(title);
        // With no help URL, the icon and listener are cleared so a reused view doesn't keep a link
        // from earlier data.
        if (TextUtils.isEmpty(helpUrl)) {
            privilegePriceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            privilegePriceTitle.setOnClickListener(null);
        } else {
            privilegePriceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_helper_white, 0);
            privilegePriceTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("DATA_URL", helpUrl);
                    ActivityNavigator.startActivity(context, intent);
                }
            });
        }
    }

    private void setVipPrivilegeList(List<ServerPrivilegeCategoryBean> categoryBeans) {
        // An empty or null list returns before removeAllViews, so rows from a previous setData
        // stay on screen.
        if (LList.isEmpty(categoryBeans)) {
            return;
        }
        privilegeDetailContainer.removeAllViews();
        for (ServerPrivilegeCategoryBean categoryBean : categoryBeans) {
            if (categoryBean == null) {
                continue;
            }
            // Inflated with a null parent, so the row's root layout_ attributes are not applied;
            // addView gives it the container's default layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_vip_privilege_detail, null);
            MTextView privilegeNameText = view.findViewById(R.id.tv_privilege_name);
            MTextView currentPrivilegeText = view.findViewById(R.id.tv_current_privilege);
            MTextView vipPrivilegeText = view.findViewById(R.id.tv_vip_privilege);

            privilegeNameText.setText(categoryBean.name);
            currentPrivilegeText.setText(categoryBean.currentRight);
            vipPrivilegeText.setText(categoryBean.vipRight);
            privilegeNameText
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, JobIconUtils.getJobIconByType(categoryBean.showType), 0);
            privilegeDetailContainer.addView(view);
        }
    }

    private void setPayAction(final ServerButtonBean button) {
        // A missing button or empty URL hides the button and drops any listener from earlier data.
        if (button == null || TextUtils.isEmpty(button.url)) {
            payButton.setVisibility(View.GONE);
            payButton.setOnClickListener(null);
            return;
        }
        payButton.setVisibility(View.VISIBLE);
        payButton.setText(button.text);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = button.url;
                // The URL is parsed when clicked, not when bound; Map.get yields null for a query
                // key the URL lacks.
                Map<String, String> queryMap = SchemeRouter.SchemeParser.parseQuery(url);
                SchemeRouter router = new SchemeRouter(context, url);
                if (router.isBlockPayAction()) {
                    if (purchaseListener != null) {
                        // The first two arguments are always false and 0L here; only the params
                        // value and business type vary.
                        purchaseListener.onActionResult(false, 0L, queryMap.get("params"), businessType);
                    }
                    Analytics.sendEncoded(queryMap.get("ba"));
                } else {
                    router.dispatch();
                }
            }
        });
    }

    private void bindPriceText(int beanCount, String unitDesc) {
        // Negative counts are shown as 0. Example: 12 with unit "X" gives "12X", with the two
        // digits in bold at 1.7 times the size.
        if (beanCount < 0) {
            beanCount = 0;
        }
        String beanCountStr = String.valueOf(beanCount);
        String price = beanCountStr + unitDesc;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(price);
        // The spans cover only the digits, indices 0 to the digit count, so the unit text keeps
        // the normal style.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, beanCountStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(1.7f), 0, beanCountStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        payPriceText.setText(spannableStringBuilder);
    }

    private void setOriginalPrice(String originalPrice) {
        // An empty value returns without touching the view, so an earlier original price stays
        // visible.
        if (TextUtils.isEmpty(originalPrice)) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originalPrice);
        spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        originalPriceText.setText(spannableStringBuilder);
    }
}

/*
 * Fragment shown for a blocked account that has a membership, driven by a ServerBlockPage read
 * from the arguments in onAttach. bindData fills the name, expiry text, avatar and
 * customer-service link, and adds one inflated row per rights line to a LinearLayout. It hides the
 * purchase button when no labelled button exists and shows a red-highlighted tip only when the
 * page has one. The purchase tap, pay launch and result handling follow the same path as the
 * non-member page, going through getPurchaseBean, SchemeRouter, BlockPayLauncher and
 * VipSuccessActivity.
 */
package com.mitera.bradelia.module.vip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.BlockPayLauncher;
import com.mitera.bradelia.module.pay.entity.PayResult;
import com.mitera.bradelia.module.vip.VipSuccessActivity;
import com.mitera.bradelia.module.vip.contact.CustomerServiceSpans;
import com.mitera.bradelia.push.SchemeRouter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.io.Serializable;
import java.util.Map;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerLineBean;

/**
 * 页面被屏蔽的会员账号
 */
public class VipAccountFragment extends BaseFragment implements ProgressView {

    private SimpleDraweeView avatar;
    private TextView nameView, purchaseButton, validateView, validateDescView, contactCustomer;
    private LinearLayout rightsList, validateDescLayout;
    /**
     * Set in onAttach, before any view callback, and may be null; bindData returns early in that
     * case.
     */
    private ServerBlockPage blockPage;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_purchase:
                    ServerButtonBean buttonBean = getPurchaseBean();

                    if (buttonBean != null) {
                        String url = buttonBean.url;
                        Map<String, String> params = SchemeRouter.SchemeParser.parseQuery(url);
                        SchemeRouter schemeRouter = new SchemeRouter(activity, url);

                        //支付类链接在页内发起购买，其余交给路由分发
                        if (schemeRouter.isBlockPayAction()) {
                            String isAct = params.get("experience");
                            startPurchase(!TextUtils.isEmpty(isAct) && LText.getInt(isAct) == 1, params.get("params"));
                            // Analytics gets the URL's "ba" value only on the pay path.
                            Analytics.sendEncoded(params.get("ba"));
                        } else {
                            schemeRouter.dispatch();
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        blockPage = (ServerBlockPage) getArguments().getSerializable(AppConstants.dataEntity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindData();
    }

    private void bindViews(View view) {
        avatar = view.findViewById(R.id.iv_avatar);
        purchaseButton = view.findViewById(R.id.tv_purchase);
        nameView = view.findViewById(R.id.tv_name);
        validateView = view.findViewById(R.id.tv_validate);
        validateDescView = view.findViewById(R.id.tv_validate_desc);
        rightsList = view.findViewById(R.id.ll_list);
        validateDescLayout = view.findViewById(R.id.ll_validate_desc);
        contactCustomer = view.findViewById(R.id.tv_contact_customer);
        purchaseButton.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_contact_customer);
    }

    private void bindData() {
        // With no page nothing is bound, so every widget keeps its layout state, including the
        // purchase button.
        if (blockPage == null) return;

        nameView.setText(blockPage.userName);
        validateView.setText(blockPage.vipExpireDesc);
        ViewUtils.loadAvatar(avatar, 0, blockPage.avatar);
        contactCustomer.setMovementMethod(LinkMovementMethod.getInstance());
        contactCustomer.setText(CustomerServiceSpans.buildServiceSpan(activity));

        ServerLineBean lineBean;
        View rowView;
        TextView rightsView, rightsDesc;
        // Rows are appended to rightsList in list order; null entries are skipped without leaving
        // a gap.
        int count = LList.getCount(blockPage.lineList);
        for (int i = 0; i < count; i++) {
            lineBean = LList.getElement(blockPage.lineList, i);
            if (lineBean != null) {
                // Inflated with the list as parent but not attached, so the row gets the list's
                // layout params before the explicit addView below.
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.view_vip_rights_item, rightsList, false);
                rightsView = rowView.findViewById(R.id.tv_rights);
                rightsDesc = rowView.findViewById(R.id.tv_vip);

                rightsView.setText(lineBean.itemDesc);
                // buildRightsDesc returns null when both texts are empty, which leaves this
                // TextView blank.
                rightsDesc.setText(buildRightsDesc(lineBean));

                rightsList.addView(rowView);
            }
        }

        ServerButtonBean buttonBean = getPurchaseBean();
        // Unlike the non-member page, the button is hidden when there is no entry or its text is
        // empty, instead of keeping its layout text.
        if (buttonBean != null && !LText.empty(buttonBean.text)) {
            purchaseButton.setText(buttonBean.text);
        } else {
            //如果没有购买按钮则隐藏
            purchaseButton.setVisibility(View.GONE);
        }

        // The tip layout is made visible only when the tip has a non-empty name; otherwise it
        // keeps its layout visibility.
        if (blockPage.hlTip != null && !LText.empty(blockPage.hlTip.name)) {
            SpannableStringBuilder builder = ViewUtils.highlightWithColor(blockPage.hlTip.name, blockPage.hlTip.highlightList, ContextCompat.getColor(activity, R.color.app_red));
            validateDescView.setText(builder);
            validateDescLayout.setVisibility(View.VISIBLE);
        }
    }

    private ServerButtonBean getPurchaseBean() {
        return blockPage != null ? LList.getElement(blockPage.buttonList, 0) : null;
    }

    /**
     * Joins curDesc and totalDesc with "/" and colors the text before the first slash green. For
     * example, cur "3" and total "10" build "3/10/", which is trimmed to "3/10", and "3" is
     * colored. Only one of the two present gives no slash and no color, and both empty gives null.
     */
    private SpannableStringBuilder buildRightsDesc(ServerLineBean lineBean) {
        StringBuilder builder = new StringBuilder();
        String curDesc = lineBean.curDesc;
        String totalDesc = lineBean.totalDesc;
        if (!TextUtils.isEmpty(curDesc)) {
            builder.append(curDesc + "/");
        }
        if (!TextUtils.isEmpty(totalDesc)) {
            builder.append(totalDesc + "/");
        }
        if (builder.length() > 0) {
            // Removes the trailing slash that the last append leaves behind.
            builder.deleteCharAt(builder.length() - 1);
        }

        String content = builder.toString();
        SpannableStringBuilder spannable = null;
        if (!TextUtils.isEmpty(content)) {
            spannable = new SpannableStringBuilder(content);
            int startIndex = content.indexOf("/");
            // Clamps -1 from a missing slash to 0, giving an empty span, because an end before the
            // start would make setSpan throw.
            startIndex = startIndex < 0 ? 0 : startIndex;
            // INCLUSIVE_EXCLUSIVE means text inserted at the very start would take the green
            // color, while text inserted at the end of the span would not.
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.app_green)), 0, startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private void startPurchase(boolean isAct, String payParams) {
        // Falls back to business 0 without a page; the remaining launcher arguments are fixed.
        int business = blockPage != null ? blockPage.business : 0;
        new BlockPayLauncher(activity, this).startPay(isAct, 0L, payParams, business, 0L, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data and request code 1 opens the success page.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Serializable object = data.getSerializableExtra(AppConstants.dataEntity);
                    if (object instanceof PayResult) {
                        PayResult result = (PayResult) object;
                        VipSuccessActivity.TempBean vipBean = new VipSuccessActivity.TempBean();
                        vipBean.setTitle(result.title);
                        vipBean.setDesc(result.desc);
                        // Only the title, description and first action are copied into the success
                        // bean here.
                        vipBean.setActionBean(LList.getElement(result.actionList, 0));
                        VipSuccessActivity.start(activity, vipBean);
                    }
                    break;
            }
        }
    }

    @Override
    public void releaseResources() {

    }
}

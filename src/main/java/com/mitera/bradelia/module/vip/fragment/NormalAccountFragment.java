/*
 * Fragment shown for a blocked account with no membership, driven by a ServerBlockPage read from
 * the arguments in onCreate. Once the view exists, bindViews caches the widgets and bindData fills
 * the name, avatar, highlighted descriptions, rights view, customer-service link and purchase
 * button text. A tap on the purchase button reads the first button's URL: pay links start an
 * in-page purchase through BlockPayLauncher and send the URL's "ba" value to Analytics, and other
 * links are handed to SchemeRouter. A successful result for request code 1 that carries a
 * PayResult opens VipSuccessActivity.
 */
package com.mitera.bradelia.module.vip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mitera.bradelia.module.vip.view.BaseRightsView;
import com.mitera.bradelia.module.vip.view.VipItemRightsView;
import com.mitera.bradelia.push.SchemeRouter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.io.Serializable;
import java.util.Map;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerButtonBean;

/**
 * 页面被屏蔽的非会员账号
 */
public class NormalAccountFragment extends BaseFragment implements ProgressView {

    private SimpleDraweeView avatar;
    private TextView nameView, purchaseButton, limitDesc, purchaseDesc, contactCustomer;
    private VipItemRightsView rightsView;
    /**
     * May be null when the arguments hold no page, so every method here checks it before use.
     */
    private ServerBlockPage blockPage;

    /**
     * Both the click action and the button label come from the same first button entry, via
     * getPurchaseBean.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_purchase:
                    ServerButtonBean buttonBean = getPurchaseBean();

                    // No button entry means the tap does nothing.
                    if (buttonBean != null) {
                        String url = buttonBean.url;
                        Map<String, String> params = SchemeRouter.SchemeParser.parseQuery(url);
                        SchemeRouter schemeRouter = new SchemeRouter(activity, url);

                        //支付类链接在页内发起购买，其余交给路由分发
                        if (schemeRouter.isBlockPayAction()) {
                            String isAct = params.get("experience");
                            // The experience flag is true only when the "experience" query value
                            // is non-empty and reads as 1. For example, experience=1 gives true,
                            // while experience=0 or a missing key gives false. The "params" value
                            // is passed through unchanged as the pay parameters.
                            startPurchase(!TextUtils.isEmpty(isAct) && LText.getInt(isAct) == 1, params.get("params"));
                            // The "ba" value is sent after the purchase is launched, and only on
                            // the pay path.
                            Analytics.sendEncoded(params.get("ba"));
                        } else {
                            schemeRouter.dispatch();
                        }
                    }

                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_account, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onViewCreated, so bindData sees the page.
        // getArguments() must be set; a missing entry leaves blockPage null, which bindData
        // tolerates.
        blockPage = (ServerBlockPage) getArguments().getSerializable(AppConstants.dataEntity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because bindData writes to the fields it assigns.
        bindViews(view);
        bindData();
    }

    private void bindViews(View view) {
        nameView = view.findViewById(R.id.tv_name);
        limitDesc = view.findViewById(R.id.tv_limit_desc);
        purchaseDesc = view.findViewById(R.id.tv_purchase_desc);
        contactCustomer = view.findViewById(R.id.tv_contact_customer);
        avatar = view.findViewById(R.id.iv_avatar);
        rightsView = view.findViewById(R.id.ll_list);
        purchaseButton = view.findViewById(R.id.tv_purchase);
        purchaseButton.setOnClickListener(clickListener);
    }

    private ServerButtonBean getPurchaseBean() {
        // Returns the first entry of buttonList, or null when there is no page.
        return blockPage != null ? LList.getElement(blockPage.buttonList, 0) : null;
    }

    private void bindData() {
        if (blockPage != null) {
            if (blockPage.shortDesc != null) {
                limitDesc.setText(ViewUtils.boldHighlight(blockPage.shortDesc.name, blockPage.shortDesc.highlightList));
            }
            if (blockPage.hlShortDesc != null) {
                purchaseDesc.setText(ViewUtils.boldHighlight(blockPage.hlShortDesc.name, blockPage.hlShortDesc.highlightList));
            }
            nameView.setText(blockPage.userName);
            // The span's click handlers need the activity to show the dialog and place the call.
            contactCustomer.setText(CustomerServiceSpans.buildServiceSpan(activity));
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            contactCustomer.setMovementMethod(LinkMovementMethod.getInstance());
            ViewUtils.loadAvatar(avatar, 0, blockPage.avatar);

            // The rights view gets its line list and the original and current price texts in one
            // info object, then draws it in render().
            BaseRightsView.RightsInfo rightsInfo = rightsView.createRightsInfo(blockPage.lineList, blockPage.originalPriceDesc, blockPage.currentPriceDesc);
            rightsView.setRightsInfo(rightsInfo);
            rightsView.render();
        }

        // Kept outside the null check, but with no page getPurchaseBean returns null, so the
        // button keeps its layout text.
        ServerButtonBean button = getPurchaseBean();
        if (button != null) {
            purchaseButton.setText(button.text);
        }
    }

    private void startPurchase(boolean isAct, String payParams) {
        // Falls back to business 0 when there is no page; the other numeric and object arguments
        // are fixed.
        int business = blockPage != null ? blockPage.business : 0;
        new BlockPayLauncher(activity, this).startPay(isAct, 0L, payParams, business, 0L, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is handled, and only for request code 1.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Serializable object = data.getSerializableExtra(AppConstants.dataEntity);
                    // The instanceof test also rejects a missing extra, since null is not an
                    // instance.
                    if (object instanceof PayResult) {
                        PayResult result = (PayResult) object;
                        VipSuccessActivity.TempBean vipBean = new VipSuccessActivity.TempBean();
                        vipBean.setTitle(result.title);
                        vipBean.setDesc(result.desc);
                        vipBean.setIconUrl(result.iconUrl);
                        // Only the first action of the result is carried to the success page.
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

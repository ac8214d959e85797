/*
 * Shows a payment confirmation screen for an item described by PayParams, loading price and coupon
 * data in one batched request. The batch response is bound into PayInfoView, which calls back
 * onBeanAmountChecked to set the confirm button's label and action: pay from the bean balance or
 * recharge first. When the balance suffices, startPayFlow dispatches by category to a block or
 * call requester, whose callbacks return a PayResult to the caller through finishWithResult. A
 * coupon result (request code 0) reloads the batch with that coupon, and a recharge cancel reloads
 * it too. RechargeManager is registered in onCreate and unregistered in onDestroy.
 */
package com.mitera.bradelia.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.interaction.ActionCallback;
import com.mitera.bradelia.common.pay.RechargeManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.block.b.BlockPayRequester;
import com.mitera.bradelia.module.block.b.GeekCallRequester;
import com.mitera.bradelia.module.pay.entity.PayParams;
import com.mitera.bradelia.module.pay.entity.PayResult;
import com.mitera.bradelia.module.pay.view.PayInfoView;
import com.mitera.bradelia.module.pay.view.PayTypeView;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.MapUtils;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.bradelia.api.GetCouponPayRequest;
import net.bradelia.api.GetPayBatchRequest;
import net.bradelia.api.GetPayBatchResponse;
import net.bradelia.api.GetPayInfoRequest;
import net.bradelia.api.GetPayInfoResponse;
import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerCouponBean;
import net.bradelia.api.bean.ServerPayItemBean;
import net.bradelia.base.BaseApiCallback;

public class PayActivity
        extends BaseActivity
        implements ProgressView, PayInfoView.CheckEnoughBeanAmountListener {

    /**
     * Starts the screen for a result with request code 1; on success the caller gets RESULT_OK
     * with a PayResult under the dataEntity extra.
     */
    public static void start(Context context, PayParams params) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(AppConstants.dataEntity, params);
        ActivityNavigator.startActivityForResult(context, intent, 1);
    }

    /**
     * Read once from the launching intent; every request and both pay flows take their category,
     * ids and URL from it.
     */
    private PayParams payParams;
    /**
     * Handles recharges; its finish listener reloads the data on cancel, and it is unregistered in
     * onDestroy.
     */
    private RechargeManager payController;

    private LinearLayout payLayout;
    private PayInfoView payInfoView;
    private PayTypeView payTypeView;
    private MButton confirmButton;
    private MTextView protocolText;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payParams = (PayParams) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // Without params nothing else can run, so the screen toasts an error and finishes before
        // any view or the RechargeManager exists. onDestroy's null check covers this early exit.
        if (payParams == null) {
            T.ss("数据错误");
            ActivityNavigator.finishActivity(this);
            return;
        }
        payController = new RechargeManager(this, this);
        payController.setFinishListener(new ActionCallback() {
            @Override
            public void onSelected(int type) {
            }

            @Override
            public void onCancel() {
                // When the recharge controller reports onCancel, the batch is requested again so
                // the shown balance and price are current.
                loadData();
            }
        });
        payController.register();
        setContentView(R.layout.activity_pay);
        setTitleWithBack("确认支付", true);
        // initViews must run before loadData, because requestPayBatch reads the selected coupon id
        // from payInfoView and its response writes into the views.
        initViews();
        loadData();
        setupProtocolText();
    }

    private void initViews() {
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        payTypeView = (PayTypeView) findViewById(R.id.pay_type_view);
        payInfoView = (PayInfoView) findViewById(R.id.pay_info_view);
        // Lets the info view call onBeanAmountChecked on this activity once its data is set.
        payInfoView.setCheckEnoughBeanAmountListener(this);
        confirmButton = (MButton) findViewById(R.id.btn_confirm);
        protocolText = (MTextView) findViewById(R.id.tv_protocol);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Passes true, so the request carries useCoupon 0; this path is used both on first load
        // and after a recharge cancel.
        requestPayBatch(true);
    }

    /**
     * 批量请求
     * 1.支付信息
     * 2.优惠券信息
     */
    private void requestPayBatch(boolean isNoCouponId) {
        // Sends one batched request holding a pay-info request and a coupon request. isNoCouponId
        // maps to useCoupon (true gives 0, false gives 1), while userCouponId always comes from
        // payInfoView's current selection.
        GetPayBatchRequest request = new GetPayBatchRequest(new BaseApiCallback<GetPayBatchResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens in onStart and is closed in onComplete.
                showProgressDialog("正在获取数据，请稍侯");
            }

            @Override
            public void onSuccess(HttpResponse2<GetPayBatchResponse> result) {
                GetPayBatchResponse getPayBatchResponse = result.response;
                // A null response body changes nothing, and the views keep their previous state.
                if (getPayBatchResponse != null) {
                    GetPayInfoResponse getPayInfoResponse = getPayBatchResponse.payInfoResponse;
                    ServerCouponBean couponBean = null;
                    ServerPayItemBean item = null;
                    int beanCount = 0;
                    int amount = 0;
                    // A missing pay-info part leaves the coupon and item null and both counts 0,
                    // which hides the pay area below.
                    if (getPayInfoResponse != null) {
                        couponBean = getPayInfoResponse.userCoupon;
                        item = getPayInfoResponse.item;
                        beanCount = getPayInfoResponse.beanCount;
                        amount = getPayInfoResponse.needAmount;
                    }
                    List<ServerCouponBean> couponBeanList;
                    if (UserManager.isBossRole()) {
                        // boss端
                        couponBeanList = getPayBatchResponse.bossCouponResponse;
                    } else {
                        // 牛人端
                        couponBeanList = getPayBatchResponse.geekCouponResponse;
                    }

                    // The confirm button's parent container is hidden and shown together with the
                    // pay layout.
                    View parent = (View) confirmButton.getParent();
                    // Without an item there is nothing to pay for, so both areas are hidden; only
                    // a non-null item is bound into the info view.
                    if (item == null) {
                        payLayout.setVisibility(View.GONE);
                        parent.setVisibility(View.GONE);
                    } else {
                        payLayout.setVisibility(View.VISIBLE);
                        parent.setVisibility(View.VISIBLE);
                        payInfoView.bind(item, couponBean, beanCount, amount, couponBeanList);
                    }
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                // Failure only toasts the server's reason; the views are left as they were.
                T.ss(errorReason.getErrReason());
            }
        });
        GetPayInfoRequest payInfoRequest = new GetPayInfoRequest();
        payInfoRequest.categoryId = payParams.getCategoryId();
        payInfoRequest.category = payParams.getCategory();
        payInfoRequest.extraData = payParams.getExtraData();
        payInfoRequest.userCouponId = payInfoView.getSelectedCouponId();
        payInfoRequest.useCoupon = isNoCouponId ? 0 : 1;
        // The single-argument URLEncoder.encode uses the platform's default charset to encode the
        // pay URL.
        payInfoRequest.url = URLEncoder.encode(payParams.getUrl());

        GetCouponPayRequest couponPayRequest = new GetCouponPayRequest();
        // The coupon request sends the category id as its item id.
        couponPayRequest.itemId = payParams.getCategoryId();
        couponPayRequest.category = payParams.getCategory();
        couponPayRequest.business = payParams.getBusiness();

        request.payInfoRequest = payInfoRequest;
        request.couponRequest = couponPayRequest;
        HttpExecutor.execute(request);
    }

    /**
     * 支付信息视图数据设定完后，回调此方法
     *
     * @param enough true-余额足
     * @param fee    金额
     */
    @Override
    public void onBeanAmountChecked(final boolean enough, final int fee) {
        // Enough balance hides the pay-type chooser and labels the button for paying with beans;
        // otherwise the chooser is shown and the button is labelled for recharging.
        payTypeView.setVisibility(enough ? View.GONE : View.VISIBLE);
        confirmButton.setText(enough ? R.string.string_pay_bean_confirm : R.string.string_pay_recharge_confirm);
        // The listener is replaced on each check, so the button acts on the latest enough flag and
        // fee captured here.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // p4 carries the fee in both cases, while p5 is "0" when the balance suffices and
                // the fee otherwise; for example, fee 30 without enough balance sends p4=30 and
                // p5=30.
                Analytics.create()
                        .setAction("confirm-payment")
                        .addParam("p", String.valueOf(payInfoView.getItemName()))
                        .addParam("p2", String.valueOf(payInfoView.getPrice()))
                        .addParam("p3", String.valueOf(payInfoView.getBeanCount()))
                        .addParam("p4", String.valueOf(fee))
                        .addParam("p5", enough ? "0" : String.valueOf(fee))
                        .send();
                if (enough) {
                    startPayFlow();
                } else {
                    // No purchase is made on this branch: it recharges the fee with the chosen pay
                    // type. startPayFlow runs later only from onActivityResult with request code
                    // 1000.
                    payController.recharge(payTypeView.getPayType(), fee);
                }
            }
        });
    }

    /**
     * 设置增值服务协议文本
     */
    private void setupProtocolText() {
        String text = "付费即表示同意" + "《Jobly增值服务协议》";
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text in the app green with no underline.
                ds.setColor(ContextCompat.getColor(PayActivity.this, R.color.app_green));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens the agreement page through SchemeRouter rather than a plain intent.
                new SchemeRouter(PayActivity.this,
                        "https://www.jobsite.example/H5/html/protocol/incrementProtocol.html").dispatch();
            }
        };

        // The span starts right after the lead-in phrase and runs to the end, so only the
        // bracketed agreement title is clickable.
        spannableString.setSpan(clickableSpan,
                "付费即表示同意".length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(spannableString);
    }

    /*
     * 回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, or that come without data, are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            //选择优惠券后，返回结果
            if (requestCode == 0) {
                // Request code 0 carries the chosen coupon, which may be null.
                ServerCouponBean couponBean = (ServerCouponBean) data.getSerializableExtra(AppConstants.dataEntity);
                payInfoView.setSelectedCoupon(couponBean);

                boolean noCouponSelected = couponBean == null;

                // The short-circuit keeps a null coupon from being dereferenced, and a
                // non-positive userCouponId also counts as no coupon. For example, id 0 reloads
                // with useCoupon 0, and id 15 reloads with useCoupon 1.
                noCouponSelected = noCouponSelected || couponBean.userCouponId <= 0;

                requestPayBatch(noCouponSelected);
            } else if (requestCode == 1000) {

                // Request code 1000 proceeds straight to the purchase.
                startPayFlow();
            }
        }

    }

    /**
     * 启动支付流程
     */
    private void startPayFlow() {
        int category = payParams.getCategory();
        // Only the block and geek-call categories are handled; any other category does nothing.
        if (category == PayParams.CATEGORY_BLOCK) {
            startBlockingPay();
        } else if (category == PayParams.CATEGORY_GEEK_CALL) {
            startAlternatePay();
        }
    }

    /*******************************************************************************
     * 屏蔽的逻辑处理
     *******************************************************************************/


    private void startBlockingPay() {
        // The pay URL is decoded into parameters and the selected coupon id is added as
        // userCouponId. The re-encoded string then goes to BlockPayRequester with the job id. An
        // empty decode skips the purchase without any message.
        Map<String, String> params = PayParams.decodePayParams(payParams.getUrl());

        if (!MapUtils.isEmpty(params)) {
            params.put("userCouponId", String.valueOf(payInfoView.getSelectedCouponId()));

            BlockPayRequester payRequester = new BlockPayRequester(
                    this,
                    this,
                    new BlockPayRequester.PayResultListener() {
                        @Override
                        public void showPayDialog(String payTitle, String payTmpl, String toastMsg, List<ServerButtonBean> buttonList) {
                            // The server's toast message is stored in iconUrl, and the result is
                            // tagged category 2 before being returned to the caller.
                            PayResult result = new PayResult();
                            result.title = payTitle;
                            result.desc = payTmpl;
                            result.actionList = buttonList;
                            result.iconUrl = toastMsg;
                            result.category = 2;
                            finishWithResult(result);
                        }
                    });
            String encoded = PayParams.encodePayParams(params);
            payRequester.requestPay(payParams.getJobId(), encoded);
        }
    }

    /*******************************************************************************
     * 显示电话的逻辑处理
     *******************************************************************************/

    private void startAlternatePay() {
        // Handles parameters the same way as the block flow; an empty decode returns early.
        Map<String, String> params = PayParams.decodePayParams(payParams.getUrl());
        if (!MapUtils.isEmpty(params)) {
            params.put("userCouponId", String.valueOf(payInfoView.getSelectedCouponId()));
        } else {
            return;
        }
        GeekCallRequester requester = new GeekCallRequester(this, new GeekCallRequester.GeekCallListener() {
            @Override
            public void onCallSucceeded(final String title, final String tmpl) {
                // Call results are tagged category 1 and carry only a title and description.
                PayResult result = new PayResult();
                result.category = 1;
                result.title = title;
                result.desc = tmpl;
                finishWithResult(result);
            }
        });

        requester.requestCall(PayParams.encodePayParams(params));
    }

    /*
     * 结束当前activity
     */
    private void finishWithResult(PayResult result) {
        // Reuses the launching intent as the result data, so the caller gets back its original
        // extras with dataEntity overwritten: the PayResult replaces the PayParams.
        Intent data = getIntent();
        data.putExtra(AppConstants.dataEntity, result);
        setResult(Activity.RESULT_OK, data);
        ActivityNavigator.finishActivity(PayActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payController is null when onCreate exited early on missing params.
        if (payController != null) {
            payController.unregister();
        }
    }
}

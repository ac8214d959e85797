/*
 * Shows a purchase page for a chat cheer pack. On creation it reads the request params from the
 * intent, loads the pack from the server, and fills the title, three privilege columns, a
 * selectable price list and a pay button from the first card. The chosen price is kept in
 * selectedPrice; tapping a row replaces it and redraws the whole list, which also refreshes the
 * price footer. The pay button either starts BlockPayLauncher on its non-new path with the
 * selected priceId and reports an analytics event, or hands its URL to SchemeRouter. A PayResult
 * returned under request code 1 opens VipSuccessActivity.
 */
package com.mitera.bradelia.module.block;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.pay.entity.PayResult;
import com.mitera.bradelia.module.vip.VipSuccessActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.JobIconUtils;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bradelia.api.GetCheerPackRequest;
import net.bradelia.api.GetCheerPackResponse;
import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerPrivilegePriceBean;
import net.bradelia.api.bean.ServerVipItemBean;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONObject;

/**
 * 聊天加油包
 */
public class ChatCheerPackActivity extends BaseActivity implements ProgressView {
    public static final String EXTRA_REQUEST_PARAMS = AppConstants.appPrefix +".PARAMS_REQUEST";
    public static final String EXTRA_BG_ACTION = AppConstants.appPrefix +".PARAMS_BG_ACTION";
    /**
     * These aliases point to the same extra keys as the EXTRA_ constants, so callers may use
     * either name.
     */
    public static final String KEY_PARAMS = EXTRA_REQUEST_PARAMS;
    public static final String KEY_BA = EXTRA_BG_ACTION;

    private MTextView titleText;

    private String requestParams;
    private String bgAction;

    //加油包标题
    private MTextView cheerPackTitle;
    //加油包副标题
    private MTextView cheerPackSubtitle;
    //权益栏下标题1
    private MTextView privilegeTitle1;
    //权益栏下标题2
    private MTextView privilegeTitle2;
    //权益栏下标题3
    private MTextView privilegeTitle3;

    //加油包价格列表
    private LinearLayout priceListLayout;

    //加油包价格
    private MTextView payPrice;
    //加油包原价
    private MTextView originalPrice;
    //支付按钮
    private MButton payButton;
    //支付注释
    private MTextView payDesc;

    //选择的加油包
    private ServerPrivilegePriceBean selectedPrice;

    //业务类型
    private int businessType;

    //关闭时打点信息
    private String closeBgAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestParams = intent.getStringExtra(EXTRA_REQUEST_PARAMS);
        // An absent or empty extra becomes "", so the request's extra_params is never null.
        if (TextUtils.isEmpty(requestParams)) requestParams = "";
        bgAction = intent.getStringExtra(EXTRA_BG_ACTION);
        setContentView(R.layout.activity_chat_cheer_pack);

        titleText = (MTextView) findViewById(R.id.title_tv_text);

        ImageView backImage = (ImageView) findViewById(R.id.title_iv_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeBgAction is assigned only after a successful load, so it is still null if
                // the user leaves before the data arrives.
                Analytics.sendEncoded(closeBgAction);
                ActivityNavigator.finishActivity(ChatCheerPackActivity.this);
            }
        });

        initViews();
        loadCheerPack();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        FrameLayout parentLayout = (FrameLayout) findViewById(R.id.fl_parent);
        parentLayout.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout coverLayout = (LinearLayout) findViewById(R.id.ll_cover);
        int displayWidth = App.get().getDisplayWidth();
        // This keeps the cover at the 750 by 518 proportions of the placeholder image. Multiplying
        // before dividing keeps integer precision: a width of 1080 gives 518*1080/750 = 745.
        int height = 518/*站位图的高度*/ * displayWidth / 750;
        coverLayout.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, height));

        cheerPackTitle = (MTextView) findViewById(R.id.tv_cheer_pack_title);
        cheerPackSubtitle = (MTextView) findViewById(R.id.tv_cheer_pack_subtitle);

        privilegeTitle1 = (MTextView) findViewById(R.id.tv_privilege_column_title_1);
        privilegeTitle2 = (MTextView) findViewById(R.id.tv_privilege_column_title_2);
        privilegeTitle3 = (MTextView) findViewById(R.id.tv_privilege_column_title_3);

        priceListLayout = (LinearLayout) findViewById(R.id.ll_cheer_pack_price_list);

        payPrice = (MTextView) findViewById(R.id.tv_pay_price);
        originalPrice = (MTextView) findViewById(R.id.tv_original_price);
        payButton = (MButton) findViewById(R.id.btn_pay);
        payDesc = (MTextView) findViewById(R.id.tv_pay_desc);
    }

    private void loadCheerPack() {
        GetCheerPackRequest request = new GetCheerPackRequest(new BaseApiCallback<GetCheerPackResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(R.string.loading);
            }

            @Override
            public void onSuccess(HttpResponse2<GetCheerPackResponse> response) {
                GetCheerPackResponse response2 = response.data;

                if (response2 != null) {

                    // Only the first card is used. A null response body or a missing card leaves
                    // every view in its layout state, and closeBgAction stays unset.
                    ServerVipItemBean itemBean = LList.getElement(response2.cardList, 0);
                    if (itemBean != null) {

                        businessType = itemBean.business;

                        String shortDesc = (response2.shortDesc != null) ? response2.shortDesc.name : null;

                        titleText.setText(itemBean.title);
                        cheerPackTitle.setText(shortDesc);
                        cheerPackSubtitle.setText(itemBean.subTitle);

                        // The selection must be set before renderPriceList, because each row
                        // compares against it to draw the check mark, and the footer price is read
                        // from it.
                        selectedPrice = selectDefaultPrice(itemBean.priceList);

                        fillPrivileges(itemBean.titleList);

                        renderPriceList(itemBean.priceList);

                        bindPayButton(itemBean.button);

                        payDesc.setText(itemBean.bottomDesc);

                        closeBgAction = response2.closeBa;
                    }
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                // A failed request only shows a toast with the error reason; the page stays open
                // with the layout defaults.
                T.ss(errorReason.getErrReason());
            }
        });
        request.extra_params = requestParams;
        HttpExecutor.execute(request);
    }

    /**
     * 选择默认的加油包
     */
    private ServerPrivilegePriceBean selectDefaultPrice(List<ServerPrivilegePriceBean> priceList) {
        // This returns the first non-null entry whose showType is 4, or else the last element as
        // it stands. For showTypes [1, 4, 4] it picks index 1; for [1, 2] it picks index 1 as the
        // last element. An empty or null list returns null.
        ServerPrivilegePriceBean defaultPrice = null;

        if (!LList.isEmpty(priceList)) {

            for (ServerPrivilegePriceBean itemBean : priceList) {
                if (itemBean == null) continue;

                if (itemBean.showType == 4) {
                    defaultPrice = itemBean;
                    break;
                }
            }

            if (defaultPrice == null) defaultPrice = priceList.get(priceList.size() - 1);
        }

        return defaultPrice;
    }

    /**
     * 填充权益栏
     */
    private void fillPrivileges(List<String> titleList) {
        // Only the first three titles are shown, and any further entries are ignored.
        String d1 = LList.getElement(titleList, 0);
        String d2 = LList.getElement(titleList, 1);
        String d3 = LList.getElement(titleList, 2);

        privilegeTitle1.setText(d1);
        privilegeTitle2.setText(d2);
        privilegeTitle3.setText(d3);
    }

    /**
     * 渲染加油包列表
     */
    private void renderPriceList(final List<ServerPrivilegePriceBean> priceList) {
        // An empty list returns before removeAllViews, so any rows already shown stay in place.
        if (LList.isEmpty(priceList)) return;
        priceListLayout.removeAllViews();

        // i counts only non-null entries, so the divider is hidden on the first row actually
        // drawn, even when leading entries are null.
        int i = -1;
        for (final ServerPrivilegePriceBean itemBean : priceList) {
            if (itemBean == null) continue;
            i++;

            View itemView = LayoutInflater.from(this).inflate(R.layout.item_vip_cheer_pack_price, null);
            View divider = itemView.findViewById(R.id.divider);
            divider.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            MTextView contactCount = (MTextView) itemView.findViewById(R.id.tv_cheer_pack_contact_count);
            MTextView expireTime = (MTextView) itemView.findViewById(R.id.tv_cheer_pack_expire_time);
            MTextView price = (MTextView) itemView.findViewById(R.id.tv_cheer_pack_price);

            String d1 = LList.getElement(itemBean.chatDescList, 0);
            String d2 = LList.getElement(itemBean.chatDescList, 1);
            String d3 = LList.getElement(itemBean.chatDescList, 2);

            contactCount.setText(d1);
            expireTime.setText(d2);
            price.setText(d3);

            // The right-hand drawable is the icon for the entry's showType, and the left-hand one
            // marks whether the row is selected.
            int iconRes = JobIconUtils.getJobIconByType(itemBean.showType);
            // The selection is matched by priceId rather than by reference, so an equal-id entry
            // from the same list shows as checked.
            if (selectedPrice != null && selectedPrice.priceId == itemBean.priceId) {
                contactCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_pay_checked, 0, iconRes, 0);
            } else {
                contactCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_pay_unchecked, 0, iconRes, 0);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does not toggle icons in place; it rebuilds every row from the
                    // captured list, which then also refreshes the price footer below.
                    selectedPrice = itemBean;
                    renderPriceList(priceList);
                }
            });

            priceListLayout.addView(itemView);
        }

        // With no selection the footer keeps whatever text it already holds.
        if (selectedPrice != null) {
            showPrice(selectedPrice.beanCount, selectedPrice.unitDesc);
            showOriginalPrice(selectedPrice.discountDesc);
        }
    }

    private void showPrice(int price, String unit) {

        // Negative counts are clamped to 0 before display.
        price = price < 0 ? 0 : price;

        String pricePlusUnit = String.valueOf(price) + unit;
        SpannableStringBuilder priceSsb = new SpannableStringBuilder(pricePlusUnit);
        // Only the digits are styled. For price 30 and unit "x", the text is "30x" and the bold
        // and 1.7x spans cover indices 0 to 2, the characters "30".
        priceSsb.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(price).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSsb.setSpan(new RelativeSizeSpan(1.7f), 0, String.valueOf(price).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        payPrice.setText(priceSsb);
    }

    private void showOriginalPrice(String originalPriceDesc) {
        // An empty discount text returns early and leaves the view's current text unchanged.
        if (TextUtils.isEmpty(originalPriceDesc)) return;

        SpannableStringBuilder priceSsb = new SpannableStringBuilder(originalPriceDesc);
        priceSsb.setSpan(new StrikethroughSpan(), 0, originalPriceDesc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        originalPrice.setText(priceSsb);
    }

    /**
     * 绑定底部支付按钮
     */
    private void bindPayButton(final ServerButtonBean button) {
        // Without a URL the button is hidden and its old listener is dropped, so a stale click
        // handler cannot fire.
        if (button == null || TextUtils.isEmpty(button.url)) {
            payButton.setVisibility(View.GONE);
            payButton.setOnClickListener(null);
        } else {
            payButton.setVisibility(View.VISIBLE);
            payButton.setText(button.text);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String _url = button.url;

                    // The query is parsed first so that the "params" and "ba" values can be read
                    // for the block pay case.
                    Map<String, String> params = SchemeRouter.SchemeParser.parseQuery(_url);

                    SchemeRouter router = new SchemeRouter(ChatCheerPackActivity.this, _url);

                    if (router.isBlockPayAction()) {

                        // When nothing is selected, priceId 0 is sent.
                        long priceId = (selectedPrice != null) ? selectedPrice.priceId : 0;
                        BlockPayLauncher launcher = new BlockPayLauncher(ChatCheerPackActivity.this, ChatCheerPackActivity.this);
                        // Passing false takes the PayActivity path; chatUid 0 and a null
                        // friendSource are passed because this page has no chat partner.
                        launcher.startPay(false, priceId, params.get("params"), businessType, 0, null);

                        reportBgAction(params.get("ba"));
                    } else {
                        router.dispatch();
                    }
                }
            });
        }
    }

    /**
     * 上报打点
     */
    public void reportBgAction(String ba) {
        if (!TextUtils.isEmpty(ba)) {
            try {
                // The decoded JSON's "action" key becomes the event action, and every other key
                // becomes a parameter. p2 is filled with the selected priceId first, so a "p2" key
                // inside ba overwrites it: with priceId 7 and ba {"action":"a","p2":"9"}, the
                // event sends p2=9.
                JSONObject params = Analytics.decodeJson(ba);
                if (params != null) {
                    Iterator<String> keys = params.keys();

                    String action = "";
                    Map<String, String> map = new HashMap<>();

                    if (selectedPrice != null) {
                        map.put("p2", String.valueOf(selectedPrice.priceId));
                    }
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Any exception from decoding or reading values falls into the empty
                        // catch, so the event is silently dropped.
                        String value = params.opt(key).toString();
                        if (TextUtils.equals(key, "action")) {
                            action = value;
                        } else {
                            map.put(key, value);
                        }
                    }
                    Log.d("blockBgAction", map.toString());
                    Analytics.create()
                            .setAction(action)
                            .addParams(map)
                            .send();
                }
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results carrying data are handled; request code 1 is the only case acted on.
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            switch (requestCode) {
                case 1:
                    Serializable result = data.getSerializableExtra(AppConstants.dataEntity);
                    if (result instanceof PayResult) {
                        PayResult payResult = (PayResult) result;
                        VipSuccessActivity.TempBean tempBean = new VipSuccessActivity.TempBean();
                        tempBean.setTitle(payResult.title);
                        tempBean.setDesc(payResult.desc);
                        tempBean.setIconUrl(payResult.iconUrl);
                        // Only the first action of the pay result is passed to the success screen.
                        tempBean.setActionBean(LList.getElement(payResult.actionList, 0));
                        VipSuccessActivity.start(this, tempBean);
                    }
                    break;
            }
        }
    }
}

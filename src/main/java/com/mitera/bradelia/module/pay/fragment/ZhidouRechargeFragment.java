/*
 * Pay-method chooser for a recharge purchase. onCreate reads the pay type, price, bean amount,
 * item name and item price from the arguments. It then creates and registers a RechargeManager
 * with this fragment as its progress view, and releaseResources unregisters it. The view shows the
 * amount, an optional item-price block, a three-row method list and a clickable agreement notice,
 * with the banner area supplied by the base class. Tapping a row sets a pay-type code, and the pay
 * button passes that code and the amount to RechargeManager.recharge; back only closes the
 * activity.
 */
package com.mitera.bradelia.module.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pay.RechargeManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.pay.PayChoiceActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import java.text.DecimalFormat;

public class ZhidouRechargeFragment extends BasePayShowAdFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ProgressView {
    /**
     * Passed to ImageUtils.getBalance to pick the balance shown on the last row.
     */
    private int payType;
    /**
     * Starts at 2 because row 0 is drawn pre-checked; onItemClick maps rows 0, 1 and 2 to codes 2,
     * 3 and 1.
     */
    private int selectedPayType = 2;
    /**
     * Whole-unit price that is shown in the header, compared with the balance, and sent to
     * recharge.
     */
    private int amount;
    private int beanAmount;
    private String payTitle;
    /**
     * When this is zero or negative, the item-description block is hidden.
     */
    private int realPrice;
    private RechargeManager payPresenter;

    public static ZhidouRechargeFragment newInstance(Bundle args) {
        ZhidouRechargeFragment fg = new ZhidouRechargeFragment();
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments may be absent. In that case every field keeps its default (0, or null for
        // the title) and the manager is still created.
        Bundle args = getArguments();
        if (args != null) {
            payType = args.getInt(AppConstants.dataInt, 0);
            beanAmount = args.getInt(PayChoiceActivity.EXTRA_LOCAL_BEAN_AMOUNT, 0);
            amount = args.getInt(PayChoiceActivity.EXTRA_RECHARGE_PRICE, 0);
            payTitle = args.getString(PayChoiceActivity.EXTRA_RECHARGE_ITEM_NAME);
            realPrice = args.getInt(PayChoiceActivity.EXTRA_ITEM_PRICE, 0);
        }
        // Created in onCreate, before any view exists, so submitPay always finds it set. It is
        // registered here and unregistered in releaseResources, keeping the two calls paired over
        // the fragment's life.
        payPresenter = new RechargeManager(activity, this, true);
        payPresenter.register();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View bodyView = inflater.inflate(R.layout.view_pay_recharge_choice, container, false);
        //使用title封装
        setTitleWithBack(bodyView, "选择支付方式", true);
        bindViews(bodyView);
        return bodyView;
    }

    private void bindViews(View bindingView) {
        RelativeLayout layoutBeans = (RelativeLayout) bindingView.findViewById(R.id.rl_item_desc);
        MTextView mTvBuyBeanName = (MTextView) bindingView.findViewById(R.id.tv_item_price);
        MTextView mTvRealPrice = (MTextView) bindingView.findViewById(R.id.tv_bean_amount);
        MTextView mTvMoney = (MTextView) bindingView.findViewById(R.id.tv_money);
        ListView listView = (ListView) bindingView.findViewById(R.id.list_view);
        // An int amount of 12 shows as 12.00.
        mTvMoney.setText(new DecimalFormat("#####0.00").format(amount));
        RechargePayAdapter adapter = new RechargePayAdapter(activity);
        adapter.setBalance(ImageUtils.getBalance(payType));
        adapter.setPrice(amount);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        bindingView.findViewById(R.id.btn_pay).setOnClickListener(this);
        bindingView.findViewById(R.id.title_iv_back).setOnClickListener(this);

        // A realPrice of 0 or below hides the block. Otherwise tv_item_price gets realPrice and
        // tv_bean_amount gets beanAmount through their format strings.
        if (realPrice <= 0) {
            layoutBeans.setVisibility(View.GONE);
        } else {
            layoutBeans.setVisibility(View.VISIBLE);
            mTvBuyBeanName.setText(activity.getString(R.string.string_item_real_price, realPrice));
            mTvRealPrice.setText(activity.getString(R.string.string_bean_amount, beanAmount));
        }

        TextView protocolTv = (TextView) bindingView.findViewById(R.id.tv_protocol);
        String htmlStr = "付费即表示同意《示例平台增值服务协议》";
        SpannableString userString = new SpannableString(htmlStr);
        // The span colors its text app_green without an underline and, when tapped, routes the
        // agreement page through SchemeRouter.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.app_green)); //文字颜色
                ds.setUnderlineText(false);  //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                String protocolUrl = "https://agreement.example/H5/html/protocol/incrementProtocol.html";
                new SchemeRouter(activity, protocolUrl).dispatch();
            }
        };
        // Index 7 is the opening bracket, so the span covers the bracketed agreement name to the
        // end of the string. Changing the prefix text means moving this start index.
        userString.setSpan(clickSpan, 7, htmlStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(userString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                submitPay();
                break;
            case R.id.title_iv_back:
                ActivityNavigator.finishActivityWithAnim(activity, 3);
                break;
        }
    }

    private void submitPay() {
        // Uses the code set by the last row tap, or 2 if no row was tapped.
        payPresenter.recharge(selectedPayType, amount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        for (int index = 0, count = listView.getChildCount(); index < count; index++) {
            ImageView imageView = (ImageView) listView.getChildAt(index).findViewById(R.id.iv_pay_choice);
            if (index == position) {
                imageView.setImageResource(R.mipmap.ic_pay_checked);
            } else {
                imageView.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        }
        // Positions 0, 1 and 2 map to codes 2, 3 and 1. The last row can be tapped only when the
        // balance covers the price, because isEnabled blocks it otherwise.
        if (position == 0) {
            selectedPayType = 2;
        } else if (position == 1) {
            selectedPayType = 3;
        } else if (position == 2) {
            selectedPayType = 1;
        }
    }

    @Override
    public void releaseResources() {
        if (payPresenter != null) {
            payPresenter.unregister();
        }
    }

    /**
     * Fixed three-row adapter whose last row is balance payment. That row is disabled when balance
     * < price: a balance of 5.00 against a price of 8 greys it out and shows the insufficient-fund
     * text.
     */
    private static class RechargePayAdapter extends BaseAdapter {
        private Activity context;
        private double balance;
        private double price;
        private LayoutInflater inflater;

        RechargePayAdapter(Activity context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        void setBalance(double balance) {
            this.balance = balance;
        }

        /**
         * Takes an int price and widens it to double for the comparison with balance.
         */
        void setPrice(int price) {
            this.price = price;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return position != getCount() - 1 || !(balance < price);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so rows 0 and 1 reset both text colors explicitly to undo any
            // grey the last row may have applied.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pay_choice, null);
            }
            ImageView imgPay = (ImageView) convertView.findViewById(R.id.iv_pay_type);
            ImageView imgChoice = (ImageView) convertView.findViewById(R.id.iv_pay_choice);
            MTextView tvText = (MTextView) convertView.findViewById(R.id.tv_pay_type);
            MTextView tvDesc = (MTextView) convertView.findViewById(R.id.tv_pay_desc);
            if (position == 0) {
                tvDesc.setTextColor(ContextCompat.getColor(context, R.color.text_c3));
                tvText.setTextColor(ContextCompat.getColor(context, R.color.text_c1));
                imgPay.setImageResource(R.mipmap.ic_pay_wechat);
                tvText.setText(R.string.string_wechat_pay_title);
                tvDesc.setText(R.string.string_wechat_pay_desc);
                imgChoice.setImageResource(R.mipmap.ic_pay_checked);
            } else if (position == 1) {
                tvDesc.setTextColor(ContextCompat.getColor(context, R.color.text_c3));
                tvText.setTextColor(ContextCompat.getColor(context, R.color.text_c1));
                imgPay.setImageResource(R.mipmap.ic_pay_alipay);
                tvText.setText(R.string.string_ali_pay_title);
                tvDesc.setText(R.string.string_ali_pay_desc);
                imgChoice.setImageResource(R.mipmap.ic_pay_unchecked);
            } else if (position == getCount() - 1) {
                imgPay.setImageResource(R.mipmap.ic_pay_self);
                tvText.setText(R.string.string_local_wallet_pay_title);
                // An insufficient balance gives grey texts and a notice. Otherwise the balance is
                // formatted with two decimals into string_wallet_sufficient_fund.
                if (balance < price) {
                    tvDesc.setText(R.string.string_wallet_insufficient_fund);
                    tvDesc.setTextColor(ContextCompat.getColor(context, R.color.text_c4));
                    tvText.setTextColor(ContextCompat.getColor(context, R.color.text_c4));
                } else {
                    tvDesc.setTextColor(ContextCompat.getColor(context, R.color.text_c3));
                    tvText.setTextColor(ContextCompat.getColor(context, R.color.text_c1));
                    String fund = new DecimalFormat("#####0.00").format(balance);
                    tvDesc.setText(context.getString(R.string.string_wallet_sufficient_fund, fund));
                }
                imgChoice.setImageResource(R.mipmap.ic_pay_unchecked);
            }
            return convertView;
        }
    }
}

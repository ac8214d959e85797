/*
 * Lets the user choose how to pay an existing order. The amount, origin and order id come from the
 * arguments bundle. The screen shows the formatted amount above a two-row list of payment methods,
 * with the banner area supplied by the base class. Tapping a row records a pay-type code; pressing
 * pay hands that code and the order id back to the calling activity as an OK result and closes it,
 * while back closes without a result. The second row is disabled when the balance looked up for
 * payFrom is below the amount.
 */
package com.mitera.bradelia.module.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import java.text.DecimalFormat;

/**
 * 钱包支付页面
 */
public class WalletPayFragment extends BasePayShowAdFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ProgressView {
    /**
     * Pay-type code returned to the caller. It starts at 2 because row 0 is drawn pre-checked;
     * onItemClick maps row 0 to 2 and row 1 to 1.
     */
    private int selectedPayType = 2;
    private double amount;
    private int payFrom;
    private long orderId;

    /**
     * Copies the bundle values into fields at creation time, with each missing key defaulting to
     * 0. bindViews reads amount and payFrom, and onClick returns orderId.
     */
    public static WalletPayFragment newInstance(Bundle args) {
        WalletPayFragment fragment = new WalletPayFragment();
        fragment.setArguments(args);
        //配置参数
        int payFrom = args.getInt(AppConstants.dataInt, 0);
        double amount = args.getDouble(AppConstants.dataDouble, 0);
        long orderId = args.getLong(AppConstants.dataLong, 0);
        fragment.setAmount(amount);
        fragment.setPayFrom(payFrom);
        fragment.setOrderId(orderId);
        return fragment;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPayFrom(int payFrom) {
        this.payFrom = payFrom;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View bodyView = inflater.inflate(R.layout.view_pay_choice, container, false);
        //使用title封装
        setTitleWithBack(bodyView, "选择支付方式", true);
        bindViews(bodyView);
        return bodyView;
    }

    private void bindViews(View bindingView) {
        MTextView mTvMoney = (MTextView) bindingView.findViewById(R.id.tv_money);
        ListView listView = (ListView) bindingView.findViewById(R.id.list_view);
        // The pattern keeps two decimals and at least one integer digit, so 3.5 shows as 3.50 and
        // 0 as 0.00.
        mTvMoney.setText(new DecimalFormat("#####0.00").format(amount));
        WalletPayAdapter adapter = new WalletPayAdapter(activity);
        // The balance is looked up by payFrom; the adapter compares it with amount to enable or
        // disable the balance row.
        adapter.setBalance(ImageUtils.getBalance(payFrom));
        adapter.setPrice(amount);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        bindingView.findViewById(R.id.btn_pay).setOnClickListener(this);
        bindingView.findViewById(R.id.title_iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // The result carries selectedPayType under dataInt and orderId under dataLong.
                // setResult runs before finishing so the caller receives it.
                Intent intent = new Intent();
                intent.putExtra(AppConstants.dataInt, selectedPayType);
                intent.putExtra(AppConstants.dataLong, orderId);
                activity.setResult(Activity.RESULT_OK, intent);
                ActivityNavigator.finishActivityWithAnim(activity, 3);
                break;
            case R.id.title_iv_back:
                // Closes without setResult, so the caller gets the default canceled result unless
                // one was set earlier.
                ActivityNavigator.finishActivityWithAnim(activity, 3);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redraws the check icon on every attached child view, marking only the one whose child
        // index equals the tapped position.
        ListView listView = (ListView) parent;
        for (int index = 0, count = listView.getChildCount(); index < count; index++) {
            ImageView imageView = (ImageView) listView.getChildAt(index).findViewById(R.id.iv_pay_choice);
            if (index == position) {
                imageView.setImageResource(R.mipmap.ic_pay_checked);
            } else {
                imageView.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        }
        // Row 0 maps to code 2 and row 1 to code 1; any other position keeps the previous code.
        if (position == 0) {
            selectedPayType = 2;
        } else if (position == 1) {
            selectedPayType = 1;
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Fixed two-row adapter. Row 0 is the external payment option and row 1, the last, is balance
     * payment. Items carry no data objects.
     */
    private static class WalletPayAdapter extends BaseAdapter {
        private Resources mResource;
        private double balance;
        private double price;
        private LayoutInflater inflater;

        public WalletPayAdapter(Activity context) {
            mResource = context.getResources();
            inflater = LayoutInflater.from(context);
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        @Override
        public int getCount() {
            return 2;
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
            // Only the last row can be disabled, when balance < price. For example, a balance of
            // 5.00 against a price of 8.00 disables it, so ListView ignores taps on it and
            // selectedPayType stays unchanged.
            return position != getCount() - 1 || !(balance < price);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch sets the icon, texts, colors and check image, and
            // a reused view carries no state from its previous row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pay_choice, null);
            }
            ImageView imgPay = (ImageView) convertView.findViewById(R.id.iv_pay_type);
            ImageView imgChoice = (ImageView) convertView.findViewById(R.id.iv_pay_choice);
            MTextView tvText = (MTextView) convertView.findViewById(R.id.tv_pay_type);
            MTextView tvDesc = (MTextView) convertView.findViewById(R.id.tv_pay_desc);
            // At bind time row 0 is drawn checked and the balance row unchecked, matching the
            // default code of 2.
            if (position == 0) {
                tvDesc.setTextColor(mResource.getColor(R.color.text_c3));
                tvText.setTextColor(mResource.getColor(R.color.text_c1));
                imgPay.setImageResource(R.mipmap.ic_pay_wechat);
                tvText.setText("微信支付");
                tvDesc.setText("推荐使用微信5.0以上版本");
                imgChoice.setImageResource(R.mipmap.ic_pay_checked);
            } else if (position == getCount() - 1) {
                imgPay.setImageResource(R.mipmap.ic_pay_self);
                tvText.setText("使用个人账户余额支付");
                // An insufficient balance greys both texts with text_c4 and replaces the balance
                // figure with a notice. Otherwise the balance is shown with two decimals.
                if (balance < price) {
                    tvDesc.setText("余额不足，无法支付");
                    tvDesc.setTextColor(mResource.getColor(R.color.text_c4));
                    tvText.setTextColor(mResource.getColor(R.color.text_c4));
                } else {
                    tvDesc.setTextColor(mResource.getColor(R.color.text_c3));
                    tvText.setTextColor(mResource.getColor(R.color.text_c1));
                    tvDesc.setText("账户余额 " + new DecimalFormat("#####0.00").format(balance) + " 元");
                }
                imgChoice.setImageResource(R.mipmap.ic_pay_unchecked);
            }
            return convertView;
        }
    }
}

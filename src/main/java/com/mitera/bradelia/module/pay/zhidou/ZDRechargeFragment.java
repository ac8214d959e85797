/*
 * Reads a recharge amount, sends it to PayChoiceActivity and, once payment returns, moves on to
 * ZDRechargeResultActivity and then to WalletManageActivity. Each step arrives through
 * onActivityResult: request code 999 is the payment choice and 1000 is the result screen, so those
 * codes must match the ones onClick and startForResult pass. amountInput is bound in
 * onViewCreated, and onClick relies on it.
 */
package com.mitera.bradelia.module.pay.zhidou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.pay.PayChoiceActivity;
import com.mitera.bradelia.module.pay.WalletManageActivity;
import com.mitera.bradelia.module.pay.fragment.BasePayShowAdFragment;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.zalsara.lbase.util.LText;

/**
 * 知豆充值
 */
public class ZDRechargeFragment extends BasePayShowAdFragment implements
        View.OnClickListener,
        ProgressView {

    private MEditText amountInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the layout is inflated here; the views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_zd_rechare, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amountInput = (MEditText) view.findViewById(R.id.et_recharge_amount);
        view.findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // The trimmed text must be non-empty and lie between 1 and 9999 inclusive, so
                // 10000 and 0 are rejected while 9999 and 1 pass. Each failure shows a throttled
                // toast on the field and stops.
                final String input = amountInput.getText().toString().trim();
                if (LText.empty(input)) {
                    ViewThrottle.throttleClickWithToast(amountInput, "请输入充值金额");
                    return;
                }
                int price = LText.getInt(input);
                if (price > 9999) {
                    ViewThrottle.throttleClickWithToast(amountInput, "单次充值不能超过 9999 元");
                    return;
                }
                if (price < 1) {
                    ViewThrottle.throttleClickWithToast(amountInput, "单次充值不能低于 1 元");
                    return;
                }
                Intent intent = new Intent(activity, PayChoiceActivity.class);
                // The int extra 3 and the price go to PayChoiceActivity, whose result returns
                // under request code 999.
                intent.putExtra(AppConstants.dataInt, 3);
                intent.putExtra(PayChoiceActivity.EXTRA_RECHARGE_PRICE, price);
                ActivityNavigator.startActivityForResult(activity, intent, 999);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == 999) {
            // The int array, the long array and the price (0 when absent) pass unchanged to the
            // result screen, which returns as code 1000.
            int[] checkResult = data.getIntArrayExtra(AppConstants.dataInt);
            long[] ba = data.getLongArrayExtra(AppConstants.dataId);
            int price = data.getIntExtra(AppConstants.dataInt2, 0);
            ZDRechargeResultActivity.startForResult(activity, checkResult, ba, price, 1000);
        } else if (requestCode == 1000) {
            // After the result screen, the field is cleared and the wallet screen opens with its
            // boolean extra set to true.
            amountInput.getText().clear();
            Intent i = new Intent(activity, WalletManageActivity.class);
            i.putExtra(AppConstants.dataBoolean, true);
            ActivityNavigator.startActivity(activity, i);
        }
    }
}

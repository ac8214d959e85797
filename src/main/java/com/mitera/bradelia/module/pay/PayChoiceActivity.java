/*
 * Hosts one payment fragment, chosen by an int pay type from the launching intent: a wallet-pay
 * fragment for type 1 or a bean-recharge fragment for type 3. parseIntentData reads all extras and
 * the logged-in user's wallet amount before the layout is set. showPayFragment then copies the
 * relevant subset into the fragment's arguments. The back key finishes the screen with an
 * animation instead of the default handling.
 */
package com.mitera.bradelia.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.pay.fragment.WalletPayFragment;
import com.mitera.bradelia.module.pay.fragment.ZhidouRechargeFragment;

public class PayChoiceActivity extends BaseActivity {

    /**
     * Read from AppConstants.dataInt with default 0; only the values 1 and 3 add a fragment.
     */
    private int payType;
    private double rechargeAmount;
    private int walletAmount;
    private long couponId;

    /**
     * Extra keys are namespaced with the app prefix, and the recharge keys are reused unchanged as
     * argument keys for the recharge fragment.
     */
    public static final String EXTRA_FROM = AppConstants.appPrefix + ".FROM";
    public static final String EXTRA_RECHARGE_ITEM_NAME = AppConstants.appPrefix + ".RECHARGE_ITEM_NAME";
    public static final String EXTRA_ITEM_PRICE = AppConstants.appPrefix + ".ITEM_PRICE";
    public static final String EXTRA_RECHARGE_PRICE = AppConstants.appPrefix + ".RECHARGE_PRICE";
    public static final String EXTRA_LOCAL_BEAN_AMOUNT = AppConstants.appPrefix + ".LOCAL_BEAN_AMOUNT";

    private String itemName;
    private int rechargePrice;
    private int itemPrice;
    private int localBeanAmount;

    private void parseIntentData() {
        Intent intent = getIntent();
        payType = intent.getIntExtra(AppConstants.dataInt, 0);
        rechargeAmount = intent.getDoubleExtra(AppConstants.dataDouble, 0.0);
        itemName = intent.getStringExtra(EXTRA_RECHARGE_ITEM_NAME);
        rechargePrice = intent.getIntExtra(EXTRA_RECHARGE_PRICE, 0);
        itemPrice = intent.getIntExtra(EXTRA_ITEM_PRICE, 0);
        localBeanAmount = intent.getIntExtra(EXTRA_LOCAL_BEAN_AMOUNT, 0);
        couponId = intent.getLongExtra(AppConstants.dataLong, 0);
        // walletAmount stays 0 when no user is logged in.
        UserBean userBean = UserManager.getLoginUser();
        if (userBean != null) {
            walletAmount = userBean.walletAmount;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntentData();
        setContentView(R.layout.activity_pay_choice);
        showPayFragment();
    }

    private void showPayFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // Type 1 gets the recharge amount, wallet amount and coupon id; type 3 gets the wallet
        // amount, item name, both prices and the local bean amount. Any other type commits an
        // empty transaction, so the container stays blank.
        if (payType == 1) {
            bundle.putDouble(AppConstants.dataDouble, rechargeAmount);
            bundle.putInt(AppConstants.dataInt, walletAmount);
            bundle.putLong(AppConstants.dataLong, couponId);
            transaction.add(R.id.ll_main_view, WalletPayFragment.newInstance(bundle));
        } else if (payType == 3) {
            bundle.putInt(AppConstants.dataInt, walletAmount);
            bundle.putString(EXTRA_RECHARGE_ITEM_NAME, itemName);
            bundle.putInt(EXTRA_RECHARGE_PRICE, rechargePrice);
            bundle.putInt(EXTRA_ITEM_PRICE,itemPrice);
            bundle.putInt(EXTRA_LOCAL_BEAN_AMOUNT,localBeanAmount);
            transaction.add(R.id.ll_main_view, ZhidouRechargeFragment.newInstance(bundle));
        }
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed here and finishes the screen by passing 3 to finishActivityWithAnim;
        // other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityNavigator.finishActivityWithAnim(PayChoiceActivity.this, 3);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

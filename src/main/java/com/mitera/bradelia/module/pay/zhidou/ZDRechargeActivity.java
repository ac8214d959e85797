package com.mitera.bradelia.module.pay.zhidou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.views.AppTitleView;

/**
 * Recharge beans: hosts ZDRechargeFragment, which asks for the amount and goes on to payment.
 * The payment screens answer this activity, which hands their results to the fragment.
 */
public class ZDRechargeActivity extends BaseActivity {
    private Fragment rechargeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zd_recharge);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.zd_recharge_title));
        titleView.setBackClickListener();
        rechargeFragment = new ZDRechargeFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_recharge_container, rechargeFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 || requestCode == 1000) {
            rechargeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

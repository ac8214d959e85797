package com.mitera.bradelia.module.pay.zhidou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;

/**
 * The outcome of a bean recharge. states is {type, state}: type 1 paid from the wallet, 2 paid
 * through WeChat or Alipay; state 1 is success. ids are the order and detail numbers of an
 * outside payment. "Done" answers RESULT_OK to the screen that opened it.
 */
public class ZDRechargeResultActivity extends BaseActivity {

    public static void start(Activity activity, int[] states, long[] ids, int beanCount, int requestCode) {
        Intent intent = new Intent(activity, ZDRechargeResultActivity.class);
        intent.putExtra(AppConstants.dataInt, states);
        intent.putExtra(AppConstants.dataId, ids);
        intent.putExtra(AppConstants.dataInt2, beanCount);
        ActivityNavigator.startActivityForResult(activity, intent, requestCode);
    }

    public static void startForResult(Activity activity, int[] states, long[] ids, int beanCount, int requestCode) {
        start(activity, states, ids, beanCount, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zd_recharge_result);
        int[] states = getIntent().getIntArrayExtra(AppConstants.dataInt);
        int beanCount = getIntent().getIntExtra(AppConstants.dataInt2, 0);
        boolean success = states != null && states.length > 1 && states[1] == 1;
        ((TextView) findViewById(R.id.tv_recharge_result))
                .setText(success ? R.string.recharge_success : R.string.recharge_failed);
        ((TextView) findViewById(R.id.tv_recharge_beans))
                .setText(success ? getString(R.string.recharge_beans_format, beanCount) : "");
        findViewById(R.id.btn_recharge_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent());
                ActivityNavigator.finishActivity(ZDRechargeResultActivity.this);
            }
        });
    }
}

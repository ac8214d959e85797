/*
 * Displays the details of a withdrawal order taken from a serialized OrderResultBean in the
 * intent's dataEntity extra. The amount, masked user name, time, channel, order id and status fill
 * the layout's text views. When no entity is passed, those views keep their layout text, but the
 * know button is still wired. The title done button and the know button both send a wallet-refresh
 * broadcast and close the screen.
 */
package com.mitera.bradelia.module.pay.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.pay.wallet.entity.OrderResultBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

/** 提现页面响应
 */
public class WalletPostWithdrawActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_post_withdraw);
        setTitleWithButton("提现详情", false, R.mipmap.ic_action_done, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRefreshBroadcast();
                ActivityNavigator.finishActivity(WalletPostWithdrawActivity.this);
            }
        });
        initViews();
    }

    private void initViews() {
        OrderResultBean entity = (OrderResultBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        findViewById(R.id.tv_know).setOnClickListener(this);
        // Only the title and detail fields depend on the entity. The click listener is set before
        // this check so the screen can always be closed.
        if (entity != null) {
            ((MTextView) findViewById(R.id.tv_title)).setText("提现金额");
            MTextView moneyText = (MTextView) findViewById(R.id.tv_money);
            MTextView userNameText = (MTextView) findViewById(R.id.tv_user_name);
            MTextView timeText = (MTextView) findViewById(R.id.tv_time);
            MTextView channelText = (MTextView) findViewById(R.id.tv_channel);
            MTextView orderIdText = (MTextView) findViewById(R.id.tv_order_id);
            MTextView statusText = (MTextView) findViewById(R.id.tv_status);

            // The amount is converted for display by ImageUtils.formatAmount rather than shown
            // raw.
            moneyText.setText(ImageUtils.formatAmount(entity.amount));
            String userName = entity.userName;
            // Only the first character is replaced, so a name of "张三" becomes "*三". If LText.empty
            // reports the name empty, the field keeps its layout text.
            if (!LText.empty(userName)) {
                // 隐藏用户名首字
                userNameText.setText(new StringBuilder(userName).replace(0, 1, "*").toString());
            }
            timeText.setText(entity.orderTime);
            channelText.setText(entity.payChannelString);
            // Concatenating with an empty string turns the order id into a String for setText.
            orderIdText.setText(entity.orderId + "");
            statusText.setText(entity.statusString);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know:
                sendRefreshBroadcast();
                ActivityNavigator.finishActivity(this);
                break;
        }
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent(AppConstants.receiverRefreshWalletAmount);
        // This broadcast has no extras, unlike the freeze screen's, which adds data int 3.
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press broadcasts before the default handling runs, so the broadcast can be
        // sent more than once before the screen closes.
        sendRefreshBroadcast();
        return super.onKeyDown(keyCode, event);
    }
}

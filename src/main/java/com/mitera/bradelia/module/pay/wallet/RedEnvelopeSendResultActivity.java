/*
 * Shows the outcome of sending a red envelope: either sent, or still being processed, as chosen by
 * a boolean extra. The logged-in user's avatar is read on a worker thread (userLoader) and handed
 * to a main-thread handler that draws it. When the intent's data type is 2, three ids are read
 * that the refresh button later passes to RedEnvelopeManager to query the envelope's state. The
 * manager's finish listener rewrites isSuccess and redraws the view. Every exit goes through
 * finishFlow, which broadcasts a refresh only in the success state.
 */
package com.mitera.bradelia.module.pay.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.pay.RedEnvelopeManager;
import com.mitera.bradelia.common.interaction.ActionCallback;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;

/**
 * 表示红包已经发出
 */
public class RedEnvelopeSendResultActivity extends BaseActivity implements View.OnClickListener, ProgressView {
    private SimpleDraweeView avatarView;
    private MTextView statusText, descText;
    private MTextView notifyText;
    private LinearLayout holdingLayout;

    private long packetId, receiverUid, jobId;
    /**
     * The field's initial value is replaced in onCreate by the boolean extra, which defaults to
     * false, so a missing extra shows the pending state.
     */
    private boolean isSuccess = true;
    private RedEnvelopeManager sendHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int dataType = intent.getIntExtra(AppConstants.dataInt, 0);
        isSuccess = intent.getBooleanExtra(AppConstants.dataBoolean, false);
        // Any other data type leaves packetId, receiverUid and jobId at 0, and a later refresh
        // queries with those zeros.
        if (dataType == 2) {
            long[] data = intent.getLongArrayExtra(AppConstants.dataId);
            // Exactly three longs are required, in the order packet id, receiver uid, job id.
            // Returning right after finishing skips setContentView, so no view is built for bad
            // data.
            if (data == null || data.length != 3) {
                T.ss("数据错误，红包发送失败");
                ActivityNavigator.finishActivity(this);
                return;
            }
            packetId = data[0];
            receiverUid = data[1];
            jobId = data[2];
        }
        setContentView(R.layout.activity_red_envelope_send_result);
        setTitleWithBack("一个红包", true);
        // initViews must run before updateResultView, which dereferences the view fields it
        // assigns.
        initViews();
        updateResultView();
        // The user is loaded off the main thread, and the avatar is drawn later in userHandler, so
        // it may appear after the status text.
        ThreadUtils.newThread2(userLoader).start();

        // The helper is created after the views are ready. It takes this activity both as context
        // and as its ProgressView.
        sendHelper = new RedEnvelopeManager(this, this);
        sendHelper.setFinishListener(new ActionCallback() {

            @Override
            public void onSelected(int newValue) {
                // Only a result of 1 counts as success, and any other value sets the flag back to
                // pending. The view is redrawn from the flag, and finishFlow reads it.
                isSuccess = (newValue == 1);
                updateResultView();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initViews() {
        ((FrameLayout) findViewById(R.id.fl_parent)).setBackgroundColor(0);
        ((ImageView) findViewById(R.id.title_iv_back)).setImageResource(R.mipmap.ic_title_back_arrow);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        statusText = (MTextView) findViewById(R.id.tv_text_status);
        descText = (MTextView) findViewById(R.id.tv_text_desc);
        notifyText = (MTextView) findViewById(R.id.tv_notify);
        holdingLayout = (LinearLayout) findViewById(R.id.ll_holding);
        notifyText.setOnClickListener(this);
        findViewById(R.id.tv_know).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
    }

    /**
     * The two states are mutually exclusive. Success shows the notify button and hides the holding
     * layout with its refresh button, and pending does the reverse.
     */
    private void updateResultView() {
        if (isSuccess) {
            notifyText.setVisibility(View.VISIBLE);
            holdingLayout.setVisibility(View.GONE);
            statusText.setText("红包已成功发出");
            descText.setText("24小时内，如果对方没有领走红包，系统会将金额自动\n退到你的系统钱包中");
        } else {
            notifyText.setVisibility(View.GONE);
            holdingLayout.setVisibility(View.VISIBLE);
            statusText.setText("系统正在处理您的红包");
            descText.setText("红包金额尚未到账，请耐心等待");
        }
    }

    private Runnable userLoader = new Runnable() {

        @Override
        public void run() {
            UserBean user = UserManager.getLoginUser();
            // The user object, which may be null, is passed as the message's obj with what 0.
            userHandler.obtainMessage(0, user).sendToTarget();
        }
    };

    private Handler userHandler = ThreadUtils.newMainHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            UserBean user = (UserBean) msg.obj;
            showAvatar(user);
            return true;
        }
    });


    /**
     * A null user or a role other than GEEK or BOSS leaves the avatar as it was. A missing
     * geekInfo or bossInfo falls back to default image index 0.
     */
    private void showAvatar(UserBean data) {
        if (data != null) {
            if (UserManager.getUserRole() == ROLE.GEEK) {
                if (data.geekInfo == null) {
                    ViewUtils.loadAvatar(avatarView, 0, data.avatar);
                } else {
                    ViewUtils.loadAvatar(avatarView, data.geekInfo.headDefaultImageIndex, data.avatar);
                }
            } else if (UserManager.getUserRole() == ROLE.BOSS) {
                if (data.bossInfo == null) {
                    ViewUtils.loadAvatar(avatarView, 0, data.avatar);
                } else {
                    ViewUtils.loadAvatar(avatarView, data.bossInfo.headDefaultImageIndex, data.avatar);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
            case R.id.tv_notify:
            case R.id.tv_know:
                finishFlow();
                break;
            case R.id.tv_refresh:
                // The query result arrives through the finish listener set in onCreate, which
                // updates isSuccess and the view.
                sendHelper.queryRedEnvelopeState(packetId, receiverUid, jobId, true);
                break;
        }
    }

    /**
     * The refresh broadcast is sent only if the latest known state is success. In the pending
     * state the screen just closes.
     */
    private void finishFlow() {
        if (isSuccess) {
            sendHelper.sendRefreshBroadcast();
        }
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishFlow();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Screen for sending a red envelope of a chosen amount and message to the user whose id arrives in
 * the intent. The amount field is filtered and checked on every change against minimum and maximum
 * amounts from BasicDataManager, and the send button is enabled only when the amount is in range.
 * Sending and paying are handed to a RedEnvelopeManager, which reports back through the
 * StateListener callbacks onToggle and onConfirm to lock and unlock the button. The manager's
 * receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.mitera.bradelia.module.pay.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pay.RedEnvelopeManager;
import com.mitera.bradelia.common.interaction.StateListener;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.utils.AmountInputFilter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.math.BigDecimal;

public class RedEnvelopeSendActivity extends BaseActivity implements View.OnClickListener,
        StateListener, ProgressView {
    private MEditText moneyInput;
    private MTextView reminderView;
    private MTextView sendButton;
    private MEditText messageInput;

    private RedEnvelopeManager presenter;

    /**
     * The recipient; a value of 0 or less closes the screen at once.
     */
    private long userId;
    /**
     * Bounds are stored in the units ImageUtils converts from; validateAmount converts them with
     * toYuan before comparing.
     */
    private int minAmount;
    private int maxAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getLongExtra(AppConstants.dataId, 0);
        // On this path no layout, views or presenter are set up, which is why onDestroy checks
        // presenter for null.
        if (userId <= 0) {
            T.ss("数据错误，用户不存在");
            ActivityNavigator.finishActivity(this);
        } else {
            presenter = new RedEnvelopeManager(this, this);
            // Paired with unregisterReceivers in onDestroy.
            presenter.registerReceivers();
            presenter.setStateListener(this);

            minAmount = BasicDataManager.getInstance().getRedMin();
            maxAmount = BasicDataManager.getInstance().getRedMax();

            setContentView(R.layout.activity_red_envelope_send);
            setTitleWithBack("一个红包", true);

            initViews();
        }
    }

    private void initViews() {
        FrameLayout parentLayout = findViewById(R.id.fl_parent);
        parentLayout.setBackgroundColor(Color.parseColor("#f15d55"));
        ImageView backImageView = findViewById(R.id.title_iv_back);
        backImageView.setImageResource(R.mipmap.ic_title_back_arrow);

        moneyInput = findViewById(R.id.et_input_money);
        messageInput = findViewById(R.id.et_input_message);
        reminderView = findViewById(R.id.tv_reminder);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        // Both click listeners are attached before the initial refreshSendButton call below,
        // because setOnClickListener makes a view clickable again and would undo a disabled state
        // set earlier.
        backImageView.setOnClickListener(this);
        // 发个红包按钮在什么条件下才是可点击状态进行状态初始化处理
        refreshSendButton(moneyInput.getText().toString().trim());
        // 对金额输入框进行输入监听
        moneyInput.setFilters(new InputFilter[]{
                new AmountInputFilter()
        });
        // Every edit revalidates the amount, so the button state and reminder text always match
        // the current input.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null text is treated as empty, which disables the button.
                String input = s != null ? s.toString().trim() : "";
                refreshSendButton(input);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Disabling is done with setClickable(false) and a different background.
     */
    private void refreshSendButton(String amount) {
        if (validateAmount(amount)) {
            sendButton.setClickable(true);
            sendButton.setBackgroundResource(R.drawable.bg_selector_red_envelope);
        } else {
            sendButton.setClickable(false);
            sendButton.setBackgroundResource(R.drawable.bg_btn_red_envelope_unclickable);
        }
    }

    /**
     * 校验金额的合法性，最低金额，最高金额
     */
    private boolean validateAmount(String amount) {
        // The reminder is hidden first, so empty or non-positive input disables the button without
        // showing a message.
        reminderView.setVisibility(View.GONE);
        double amountDouble;
        // The assignment inside the condition runs only for non-empty text, because of
        // short-circuiting, and values of 0 or less fall through to false.
        if (!TextUtils.isEmpty(amount) && !((amountDouble = LText.getDouble(amount)) <= 0)) {
            // Example: if toYuan(maxAmount) is 200, input "250" shows the over-limit text and
            // returns false.
            if (amountDouble > ImageUtils.toYuan(maxAmount)) {
                reminderView.setVisibility(View.VISIBLE);
                reminderView.setText("每个红包不能超过 " + ImageUtils.formatAmount(maxAmount) + " 元");
            } else if (amountDouble < ImageUtils.toYuan(minAmount)) {
                reminderView.setVisibility(View.VISIBLE);
                reminderView.setText("每个红包不能低于 " + ImageUtils.formatAmount(minAmount) + " 元");
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean isMessageTooLong(String message) {
        int length = ImageUtils.getCharLength(message);
        // The length from getCharLength is halved and rounded up, so 30 gives 15 and passes, while
        // 31 gives 16 and fails.
        double lengthDouble = length / 2d;
        int lengthInt = (int) Math.ceil(lengthDouble);
        return lengthInt > 15;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                ActivityNavigator.hideSoftInput(this, v);
                ActivityNavigator.finishActivity(this);
                break;
            case R.id.tv_send:
                String message = messageInput.getText().toString().trim();
                // An empty message is replaced by the default greeting rather than being rejected.
                if (TextUtils.isEmpty(message)) {
                    message = "你好，认识一下呗~";
                } else if (isMessageTooLong(message)) {
                    // A message that is too long shows a throttled toast and returns without
                    // sending.
                    ViewThrottle.throttleClickWithToast(messageInput, "超过字数限制");
                    return;
                }
                // 发个红包的请求
                presenter.createRedEnvelope(message, getInputAmount(), userId);
                break;
        }
    }

    /**
     * Rounds the typed amount to two decimals half-up, so 5.678 becomes 5.68. new
     * BigDecimal(double) uses the exact binary value, so an input sitting right on a half step may
     * round either way.
     */
    protected double getInputAmount() {
        double amount = LText.getDouble(moneyInput.getText().toString().trim());
        BigDecimal bigDecimal = new BigDecimal(amount);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data and request code 1 triggers payment; the pay type
        // defaults to 0 when the extra is missing.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 1) {
                int payType = data.getIntExtra(AppConstants.dataInt, 0);
                presenter.payRedEnvelope(payType);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册监听器
        if (presenter != null) {
            presenter.unregisterReceivers();
        }
    }

    @Override
    public void onToggle(boolean success) {
        if (success) {
            sendButton.setClickable(true);
            sendButton.setBackgroundResource(R.drawable.bg_selector_red_envelope);
            sendButton.setText("塞钱");
        } else {
            sendButton.setClickable(false);
            sendButton.setBackgroundResource(R.drawable.bg_btn_red_envelope_unclickable);
            sendButton.setText("红包发送中...");
        }
    }

    @Override
    public void onConfirm() {
        sendButton.setClickable(true);
        sendButton.setBackgroundResource(R.drawable.bg_selector_red_envelope);
        sendButton.setText("塞钱");
    }
}

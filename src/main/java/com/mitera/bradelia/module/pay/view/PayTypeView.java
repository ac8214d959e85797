package com.mitera.bradelia.module.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mitera.bradelia.R;

/**
 * Lets the user choose how to top up the missing beans: WeChat pay (2, the default) or Alipay (3),
 * the pay types of RechargeManager.
 */
public class PayTypeView extends LinearLayout {
    public static final int PAY_TYPE_WECHAT = 2;
    public static final int PAY_TYPE_ALIPAY = 3;

    private final RadioButton wechatButton;

    public PayTypeView(Context context) {
        this(context, null);
    }

    public PayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RadioGroup group = new RadioGroup(context);
        wechatButton = new RadioButton(context);
        wechatButton.setText(R.string.pay_type_wechat);
        RadioButton alipayButton = new RadioButton(context);
        alipayButton.setText(R.string.pay_type_alipay);
        // Each choice is a row of the full width, so a tap anywhere on the row picks it.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (RadioButton button : new RadioButton[]{wechatButton, alipayButton}) {
            button.setPadding(padding, padding, padding, padding);
            group.addView(button, new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(group);
        wechatButton.setChecked(true);
    }

    public int getPayType() {
        return wechatButton.isChecked() ? PAY_TYPE_WECHAT : PAY_TYPE_ALIPAY;
    }
}

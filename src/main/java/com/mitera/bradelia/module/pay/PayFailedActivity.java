/*
 * Shows a payment-failure screen that the user can leave only through its own button, since the
 * title bar's back button is hidden and the hardware back key is consumed. onCreate inflates the
 * layout, binds the views and then builds one styled message from three string resources, where
 * tapping the contact part calls ImageUtils.openContact. The leave button sends a broadcast
 * carrying index 0 and then starts MainActivity.
 */
package com.mitera.bradelia.module.pay;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;

/**
 * 支付失败页面
 */
public class PayFailedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in onCreate before showPayFailedText writes the styled message into it.
     */
    private MTextView payFailedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failed);

        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.hideBackButton();
        payFailedText = (MTextView) findViewById(R.id.tv_pay_failed);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // Must run after payFailedText is found, because showPayFailedText sets its text and
        // movement method.
        showPayFailedText();
    }

    private void showPayFailedText() {
        String title = getString(R.string.string_pay_failed_title);
        String desc = getString(R.string.string_pay_failed_desc);
        String contact = getString(R.string.string_pay_failed_contact);
        // The contact string always ends the content, so its span runs from content.length() -
        // contact.length() to content.length(); for example, parts of length 4, 10 and 6 give a
        // content length of 22 and a contact span of 16 to 22.
        String content = title + "\n" + desc + "\n" + contact;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD); // 加粗
        // The bold and size spans cover only 0 to title.length(), so the newline and the later
        // lines keep the default style.
        spannableStringBuilder.setSpan(styleSpan, 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);   // 默认大小的2倍
        spannableStringBuilder.setSpan(sizeSpan, 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_green_dark));
        spannableStringBuilder.setSpan(colorSpan, content.length() - contact.length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ImageUtils.openContact(PayFailedActivity.this);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, content.length() - contact.length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, touches would not reach the ClickableSpan and the contact
        // text would not respond.
        payFailedText.setMovementMethod(LinkMovementMethod.getInstance());
        payFailedText.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The broadcast goes out before MainActivity starts, with 0 stored under
                // AppConstants.dataInt.
                Intent intent = new Intent(AppConstants.receiverChangeMainSelectIndexAction);
                intent.putExtra(AppConstants.dataInt, 0);
                intent.setFlags(32);
                sendBroadcast(intent);
                startActivity(new Intent(PayFailedActivity.this, MainActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        // The back key returns true at once and super is never called for it, while every other
        // key is passed to the superclass.
        return pKeyCode == KeyEvent.KEYCODE_BACK
            || super.onKeyDown(pKeyCode, pEvent);
    }
}

/*
 * Builds the customer-service line for the blocked-account pages. Its phone part is underlined,
 * and tapping it opens a confirm dialog whose confirm button dials a number taken from the same
 * text.
 */
package com.mitera.bradelia.module.vip.contact;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.utils.ImageUtils;

public final class CustomerServiceSpans {

    public static SpannableString buildServiceSpan(final Activity activity) {
        // The number to dial is taken from the display text once, when the span is built, and the
        // click handlers below capture it.
        final String phone=ImageUtils.extractPhoneNumber("如需购买年账号可联系客服 400-000-0000");
        SpannableString spannableString = new SpannableString("如需购买年账号可联系客服 400-000-0000");
        // The span starts at index 12, right after the twelve-character prefix, so it covers the
        // space and the phone number through to the end of the text.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                new CommonDialog.Builder(activity)
                        .setMessage("是否拨打客服电话400-000-0000？")
                        .setDefaultCustomType()
                        .setCancelText("取消")
                        .setConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageUtils.dial(activity, phone);
                            }
                        })
                        .create().show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, 12, "如需购买年账号可联系客服 400-000-0000".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}

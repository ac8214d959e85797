/*
 * Opens an SMS compose screen prefilled with the text given to setShareText.
 */
package com.mitera.bradelia.module.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalsara.lbase.widget.T;

public class SmsSharer {
    private Context context;
    private String shareText;

    public SmsSharer(Context context) {
        this.context = context;
    }

    public void setShareText(String text) {
        this.shareText = text;
    }

    public void sendSms() {
        // The smsto URI carries no number, so the recipient stays empty. The body is sent as null
        // if setShareText was never called.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", shareText);
        try {
            context.startActivity(sendIntent);
        } catch (Exception e) {
            T.ss("没有找到可用的短信");
        }
    }
}

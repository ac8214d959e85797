/*
 * Holds a link and a partly colored message set by setData, and shows them in a system alert whose
 * positive button routes the link through SchemeRouter. setData must come before show; otherwise
 * the message is empty and the button does nothing, because the link is empty.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mitera.bradelia.push.SchemeRouter;

/**
 * The "put this job on top" card after publishing: the text with its highlighted part, and a
 * button that opens the link.
 */
public class QuickTopDialog {

    private final Activity activity;
    private String linkUrl;
    private CharSequence text;

    public QuickTopDialog(Activity activity) {
        this.activity = activity;
    }

    /** The image is not shown by this plain card. */
    public void setData(String linkUrl, String text, String imageUrl, String highlightText) {
        this.linkUrl = linkUrl;
        SpannableString span = new SpannableString(text);
        // Only the first occurrence is colored. An empty highlight is skipped because indexOf("")
        // would give 0. For example, the text "Top for 3 days" with the highlight "3 days" gives
        // start 8 and a span from 8 to 14 (end exclusive); a highlight that is not in the text
        // gives -1 and no span.
        int start = TextUtils.isEmpty(highlightText) ? -1 : text.indexOf(highlightText);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(Color.rgb(0x53, 0xCA, 0xC3)), start, start + highlightText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.text = span;
    }

    public void show() {
        // No alert is opened for a missing activity or one that is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNegativeButton("Not now", null)
                .setPositiveButton("Put on top", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            new SchemeRouter(activity, linkUrl).dispatch();
                        }
                    }
                })
                .show();
    }
}

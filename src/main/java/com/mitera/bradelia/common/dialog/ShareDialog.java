/*
 * Offers three share channels in a system alert and calls the matching method of the given
 * ShareAction. The title comes from shareType, which must be set before show. Nothing is shown
 * without an action or a live activity.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mitera.bradelia.common.share.ShareAction;

/**
 * Lets the user pick a channel (WeChat, Moments, SMS) and hands the pick to the share action. The
 * share type (0 plain, 1 after a paid promotion, 2 share lead) names the title.
 */
public class ShareDialog {

    private static final String[] TITLES = {"Share this job", "Share your promoted job", "Share to get more views"};

    private final Activity activity;
    private final ShareAction action;
    private int shareType;

    public ShareDialog(Activity activity, ShareAction action) {
        this.activity = activity;
        this.action = action;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || action == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(TITLES[shareType >= 0 && shareType < TITLES.length ? shareType : 0])
                .setItems(new String[]{"WeChat", "Moments", "SMS"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item indexes follow the array order: 0 is WeChat, 1 is Moments, and any
                        // other index is SMS.
                        if (which == 0) {
                            action.shareWechat();
                        } else if (which == 1) {
                            action.shareWeMoment();
                        } else {
                            action.shareSms();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

package com.mitera.bradelia.module.my.activity.geek.helper;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.config.AppConstants;

/**
 * Tells the attachment-resume screens that the list of resumes changed on the server, so that
 * they load it again.
 */
public class ResumeRefresher {
    private final Context context;

    public ResumeRefresher(Context context) {
        this.context = context;
    }

    public void refresh() {
        Intent intent = new Intent(AppConstants.receiverRefreshAttachmentResumeLayout);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

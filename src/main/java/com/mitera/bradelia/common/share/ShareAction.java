/*
 * Declares three share targets, plus a listener told when a share of a given ShareType starts and
 * ends.
 */
package com.mitera.bradelia.common.share;

import com.mitera.bradelia.module.share.linteners.ShareType;

public interface ShareAction {

    void shareWechat();

    void shareWeMoment();

    void shareSms();

    interface ShareListener {
        void onStart(ShareType type);

        void onComplete(ShareType type, boolean success, String errorMessage);
    }
}

package com.mitera.bradelia.module.share.linteners;

/**
 * Callback that SharePanel runs when its friend option is tapped.
 */
public interface ShareCallback {
    void onShare();
}

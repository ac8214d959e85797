/*
 * Stand-in for NetEase NIM's AVChatSurfaceViewRenderer (the video-call SDK, not served): the
 * surface a video feed is drawn on. Without the SDK's media engine no frames arrive, so it stays
 * blank.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}

/*
 * Stand-in for NetEase NIM's com.netease.nimlib.sdk.avchat.AVChatManager (the video-call SDK, not
 * served). There is no media engine here: it keeps which renderer shows the local camera and
 * which shows each peer, so the app's views can be set up.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.HashMap;
import java.util.Map;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private AVChatSurfaceViewRenderer localRenderer;
    private final Map<String, AVChatSurfaceViewRenderer> remoteRenderers = new HashMap<>();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer renderer, boolean mirror, int scalingType) {
        localRenderer = renderer;
        return true;
    }

    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer renderer, boolean mirror, int scalingType) {
        remoteRenderers.put(account, renderer);
        return true;
    }
}

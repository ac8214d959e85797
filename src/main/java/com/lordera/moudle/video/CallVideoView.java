/*
 * Shows a single video stream from the AVChat SDK inside a host layout and reports touch releases
 * on that layout to a callback. The child views are looked up lazily from rootView, either on the
 * first video-mode state passed to onCallStateChanged or on startVideoRender. startVideoRender
 * picks local or remote rendering from the account and moves the renderer into the large preview
 * area. releaseRenderer detaches the renderer and drops it, and the next startVideoRender builds a
 * fresh one.
 */
package com.lordera.moudle.video;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

public class CallVideoView {

    private Context context;
    private Handler mainHandler;
    private View rootView;

    private String accountId;

    /**
     * Once true, bindViews returns at once, so the view lookups and the touch listener are set
     * only once per instance.
     */
    private boolean viewsBound = false;
    private boolean showLocalPreview = true;
    private boolean remoteMuted = false;
    private boolean localMuted = false;

    private TouchCallback callback;
    // views
    private View touchZoneView,
            notificationView;

    private LinearLayout largePreviewLayout;

    private AVChatSurfaceViewRenderer videoRenderer;

    public interface TouchCallback {
        void onTouchUp();
    }

    public CallVideoView(Context context, View rootView, TouchCallback callback) {
        this.context = context;
        this.rootView = rootView;
        this.mainHandler = new Handler(context.getMainLooper());
        this.videoRenderer = new AVChatSurfaceViewRenderer(context);
        this.callback = callback;
    }

    /**
     * Returns true for every event so the ACTION_DOWN is consumed; Android only delivers the later
     * ACTION_UP to a view that took the DOWN, so returning false would stop onTouchUp from firing.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                if (callback != null) {
                    callback.onTouchUp();
                }
            }
            return true;
        }
    };


    private void bindViews() {
        // With a null rootView nothing is bound, and the later uses of largePreviewLayout and
        // notificationView would find them null.
        if (viewsBound || rootView == null) {
            return;
        }
            touchZoneView = rootView.findViewById(ResourceIds.ViewIds.touch_zone);
            touchZoneView.setOnTouchListener(touchListener);
            largePreviewLayout = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.large_size_preview);

            notificationView = rootView.findViewById(ResourceIds.ViewIds.notificationLayout);
            viewsBound = true;
    }

    /**
     * Views are bound only for video-mode states; the switch then hides the notification in VIDEO
     * and shows it in OUTGOING_AUDIO_TO_VIDEO, and any other state only changes root visibility.
     */
    public void onCallStateChanged(CallStateEnum state) {
        if (CallStateEnum.isVideoMode(state)) {
            bindViews();
        }

        switch (state) {
            case VIDEO:
                notificationView.setVisibility(View.GONE);
                break;
            case OUTGOING_AUDIO_TO_VIDEO:
                showNotification(2);
                break;
        }
        setRootVisible(CallStateEnum.isVideoMode(state));
    }

    /**
     * 开始画面显示
     *
     */
    public void startVideoRender(String account) {
        accountId = account;
        bindViews();
        // Rebuilds the renderer after releaseRenderer has set it to null.
        if (videoRenderer == null) {
            videoRenderer = new AVChatSurfaceViewRenderer(context);
        }
        // An account equal to AppContext.getDefaultAccount() gets the local camera feed; any other
        // account is rendered as that remote user's stream.
        if (AppContext.getDefaultAccount().equals(account)) {
            AVChatManager.getInstance().setupLocalVideoRender(videoRenderer, false, 2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, videoRenderer, false, 2);
        }
        attachRenderer(videoRenderer);
    }

    /**
     * Shows the notification view with a placeholder text.
     *
     */
    private void showNotification(int res) {
        // Does nothing before the views are bound; the cast needs the notificationLayout view to
        // be a TextView.
        if (notificationView != null) {
            ((TextView)notificationView).setText("123");
            notificationView.setVisibility(View.VISIBLE);
        }
    }

    private void attachRenderer(final SurfaceView renderView) {
        // A View can have only one parent and addView throws if it already has one, so a renderer
        // shown before is detached first.
        if (renderView.getParent() != null) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        largePreviewLayout.addView(renderView);
        renderView.setZOrderMediaOverlay(false);
        notificationView.setVisibility(View.GONE);
    }

    private void setRootVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void releaseRenderer(int type) {
        // Acts only after bindViews has run; afterwards videoRenderer is null until
        // startVideoRender creates a new one.
        if (viewsBound && videoRenderer != null) {
            if (videoRenderer.getParent() != null) {
                ((ViewGroup)videoRenderer.getParent()).removeView(videoRenderer);
            }
            videoRenderer = null;

        }
    }

}

/*
 * Shows a video call screen for one account: start puts the account into the intent, and onCreate
 * builds a CallVideoView over the surface layout, sets it to the VIDEO state and renders that
 * account's feed. The logout button finishes the activity, and onDestroy releases the renderer, so
 * the view lives exactly as long as the activity.
 */
package com.lordera.moudle.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The video call screen with one other account: shows the peer's feed in CallVideoView and hangs
 * up (closes) from the logout button.
 */
public class AVChatActivity extends Activity {
    private static final String KEY_ACCOUNT = "account";
    private CallVideoView videoView;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; from an activity context the flag is left off.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.avchat_activity);
        String account = getIntent().getStringExtra(KEY_ACCOUNT);
        videoView = new CallVideoView(this, findViewById(ResourceIds.ViewIds.avchat_surface_layout),
                new CallVideoView.TouchCallback() {
                    @Override
                    public void onTouchUp() {
                    }
                });
        videoView.onCallStateChanged(CallStateEnum.VIDEO);
        // Without an account the view is still switched to VIDEO, but no feed is rendered.
        if (account != null) {
            videoView.startVideoRender(account);
        }
        findViewById(ResourceIds.ViewIds.avchat_video_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.releaseRenderer(0);
        }
        super.onDestroy();
    }
}

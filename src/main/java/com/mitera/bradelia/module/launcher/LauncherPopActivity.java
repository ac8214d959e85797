/*
 * Shows a full-screen launch advert passed in the intent, counts down its display time on a skip
 * button, then hands off to StartupFlow; with no advert it hands off at once. countdownHandler
 * re-posts itself once a second and shares skipCountdown with the click handler. The jumped flag
 * keeps the hand-off to a single launch, whether the countdown runs out or a tap on the image
 * opens MainActivity.
 */
package com.mitera.bradelia.module.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.startup.work.StartupFlow;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

public class LauncherPopActivity extends BaseActivity implements OnClickListener {
    private MTextView skipButton;
    private int skipCountdown;
    private ScreenAdvertBean advert;
    private boolean jumped = false;

    /**
     * Each message shows the current count and then decrements it. With 3 it shows 3, 2, 1, 0 one
     * second apart; once the count drops below zero after showing 0, it launches StartupFlow
     * instead of re-posting.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            skipButton.setText("跳过 " + skipCountdown-- + "s");
            if (skipCountdown < 0) {
                // Prevents a second launch, including after an image tap has already set jumped.
                if (!jumped) {
                    StartupFlow.launch(LauncherPopActivity.this, getIntent(), null);
                    jumped = true;
                }
            } else {
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        advert = (ScreenAdvertBean) intent.getSerializableExtra(AppConstants.dataEntity);
        if (advert == null) {
            StartupFlow.launch(this, intent, null);
        } else {
            // A missing or non-positive showTime falls back to 3 seconds.
            skipCountdown = advert.showTime <= 0 ? 3 : advert.showTime;
            setContentView(R.layout.activity_launcher_pop);
            SimpleDraweeView popView = (SimpleDraweeView) findViewById(R.id.iv_pop_view);
            popView.setOnClickListener(this);
            skipButton = (MTextView) findViewById(R.id.tv_next);
            skipButton.setOnClickListener(this);
            popView.setImageURI(ImageUtils.getImageUri(advert.photo));
            // The first tick runs immediately; the handler posts every later tick itself.
            countdownHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Setting zero and sending an immediate tick shows 0 and then goes below zero. So
                // skip launches StartupFlow at once through the same path as the timeout, and
                // pending ticks are removed first so no stale tick follows.
                skipCountdown = 0;
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessage(0);
                break;
            case R.id.iv_pop_view:
                // Taps do nothing unless the user is logged in and the target is non-empty.
                // Otherwise the countdown is stopped and jumped is set so that StartupFlow is not
                // launched as well.
                if (UserManager.isLoggedIn() && !LText.empty(advert.target)) {
                    jumped = true;
                    skipCountdown = 0;
                    countdownHandler.removeMessages(0);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(AppConstants.dataZpUrl, advert.target);
                    ActivityNavigator.startActivityAndFinish(this, intent, true);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending ticks so the handler does not update the button or launch after the
        // activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Base for the app's activities: on create it optionally lightens the status bar, logs the class
 * name, registers a receiver for system-dialog-close broadcasts and may turn on hardware
 * acceleration, and on destroy it unregisters that receiver, drops the cached Request and sets
 * isDestroy. The receiver and onResume share the static homeKeyPressed flag: a "homekey" reason
 * sets it and calls HomeKeyUtil.onHomeKeyPressed, and the next resume of any subclass clears it
 * and calls HomeKeyUtil.onReturnFromHome. The back key and the default title-bar back button both
 * finish through ActivityNavigator. The title helpers all funnel into setTitleBar, which fills
 * views found by fixed ids, so the layout must contain those views.
 */
package com.mitera.bradelia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.DialogTaskManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.utils.HomeKeyUtil;
import com.mitera.bradelia.utils.IntentUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.utils.VersionUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.activity.LActivity;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends LActivity {

    /**
     * Static, so a home press seen by one activity's receiver is consumed by whichever activity
     * resumes next; it stays true until handleHomeKeyResume clears it.
     */
    private static boolean homeKeyPressed = false;
    /**
     * Created lazily by getRequest and set back to null in onDestroy.
     */
    private Request cachedRequest;
    /**
     * Public and set only in onDestroy, after super.onDestroy, so other code can check whether
     * this activity has been torn down.
     */
    public boolean isDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses opt in by overriding isTransparentStatusBar, whose default is false.
        if (isTransparentStatusBar()) {
            applyLightStatusBar();
        }

        L.i("activity", "========:" + getClass().getSimpleName());
        // Home Key Listener
        registerHomeKeyReceiver(this);
        if (VersionUtils.needHardwareAcceleration()) {
            // Flag and mask are the same constant, so only the hardware-acceleration bit is turned
            // on and the other window flags are kept.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    private void applyLightStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android M, so on older versions the status
        // bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // OR-ing into the current visibility keeps any UI flags already set; the light flag
            // gives dark icons, which stay readable on the white bar set next.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentUtils.onActivityResume();
        // umeng
        MobclickAgent.onResume(this);
        // resume from home key
        handleHomeKeyResume(this);

        DialogTaskManager.requestLocationOnReturn(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHomeKeyReceiver(this);
        // A getRequest call after this point would build a fresh Request.
        cachedRequest = null;
        isDestroy = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run and finishing
        // goes only through ActivityNavigator.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityNavigator.finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the same Request on every call until onDestroy clears it.
     */
    protected Request getRequest() {
        if (cachedRequest == null) {
            cachedRequest = new Request();
        }
        return cachedRequest;
    }

    /**
     * 标题栏文本
     *
     * @param title Base_title
     */
    protected void setTitle2(String title) {
        // Title only: back is false, so the back view is hidden, and zero ids with a null text
        // leave the three buttons untouched.
        setTitleWithButtons(title, false, null, 0, null, 0, null, null, null);
    }

    protected void setTitleWithBack(String title, boolean back) {
        setTitleWithButtons(title, back, null, 0, null, 0, null, null, null);
    }

    /**
     * 标题栏文本加一个按钮
     *
     * @param title      Base_title
     * @param back       返回按钮
     * @param button1Res Base_title 按钮id
     * @param onClick1   Base_title 点击事件
     */
    protected void setTitleWithButton(String title,
                                      boolean back,
                                      int button1Res,
                                      View.OnClickListener onClick1) {
        setTitleWithButtons(title, back, null, button1Res, onClick1, 0, null, null, null);
    }

    /**
     * 标题栏文本加多个按钮
     *
     * @param title       Base_title
     * @param back        标题栏返回按钮
     * @param onClickBack 点击返回按钮的事件
     * @param button1Res  Base_title 按钮 id
     * @param onClick1    Base_title 点击事件
     * @param button2Res  Base_title 按钮 id
     * @param onClick2    Base_title 点击事件
     * @param button3Text Base_title 文本
     * @param onClick3    Base_title 点击事件
     */
    protected void setTitleWithButtons(String title,
                                       boolean back,
                                       View.OnClickListener onClickBack,
                                       int button1Res,
                                       final View.OnClickListener onClick1,
                                       int button2Res,
                                       final View.OnClickListener onClick2,
                                       String button3Text,
                                       final View.OnClickListener onClick3) {
        // Fixes the back icon to the arrow drawable; callers needing another icon call setTitleBar
        // directly.
        setTitleBar(title, R.mipmap.ic_title_back_arrow, back, onClickBack, button1Res, onClick1,
                button2Res, onClick2, button3Text, onClick3);
    }

    /**
     * 标题栏文本加多个按钮
     *
     * @param title       Base_title
     * @param backRes     标题栏返回按钮的icon
     * @param back        标题栏返回按钮
     * @param onClickBack 点击返回按钮的事件
     * @param button1Res  Base_title 按钮 id
     * @param onClick1    Base_title 点击事件
     * @param button2Res  Base_title 按钮 id
     * @param onClick2    Base_title 点击事件
     * @param button3Text Base_title 文本
     * @param onClick3    Base_title 点击事件
     */
    protected void setTitleBar(String title, int backRes, boolean back,
                               View.OnClickListener onClickBack,
                               int button1Res,
                               final View.OnClickListener onClick1,
                               int button2Res,
                               final View.OnClickListener onClick2,
                               String button3Text,
                               final View.OnClickListener onClick3) {
        // An empty title leaves the current text in place rather than clearing it.
        if (!LText.empty(title)) {
            ((MTextView) findViewById(R.id.title_tv_text)).setText(title);
        }
        if (back) {
            ImageView button = ((ImageView) findViewById(R.id.title_iv_back));
            button.setImageResource(backRes);
            button.setVisibility(View.VISIBLE);
            // A null onClickBack gets the default handler that finishes this activity.
            if (onClickBack == null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(BaseActivity.this);
                    }
                });
            } else {
                button.setOnClickListener(onClickBack);
            }
        } else {
            findViewById(R.id.title_iv_back).setVisibility(View.GONE);
        }

        // A zero id leaves the button as it is rather than hiding it, so a button shown by an
        // earlier call keeps its image and listener; buttons 2 and 3 follow the same rule.
        if (button1Res != 0) {
            ImageView button = (ImageView) findViewById(R.id.title_iv_btn_1);
            button.setVisibility(View.VISIBLE);
            button.setImageResource(button1Res);
            button.setOnClickListener(onClick1);
        }

        if (button2Res != 0) {
            ImageView button = (ImageView) findViewById(R.id.title_iv_btn_2);
            button.setVisibility(View.VISIBLE);
            button.setImageResource(button2Res);
            button.setOnClickListener(onClick2);
        }

        if (!LText.empty(button3Text)) {
            MTextView button = (MTextView) findViewById(R.id.title_tv_btn_3);
            button.setText(button3Text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(onClick3);
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // The platform throws IllegalArgumentException for a receiver that is not registered;
        // swallowing only that exception lets callers unregister without tracking whether they
        // registered.
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 可能从来就没有注册过, 忽略异常
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
     * activity.
     */
    private void registerHomeKeyReceiver(Context context) {
        ReceiverUtils.registerReceiver2(
                context,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                homeKeyReceiver
        );
    }

    private void unregisterHomeKeyReceiver(Context context) {
        ReceiverUtils.unregisterReceiver2(context, homeKeyReceiver);
    }

    /**
     * Initialised with the instance, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Once the flag is set, further broadcasts are ignored until a resume clears it, so
            // onHomeKeyPressed runs once per trip out of the app.
            if (!homeKeyPressed) {
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    // TextUtils.equals returns false for a missing reason extra, so other
                    // dialog-closing broadcasts are ignored.
                    if (TextUtils.equals(reason, "homekey")) {
                        //表示按了home键,程序回到了后台
                        homeKeyPressed = true;
                        HomeKeyUtil.onHomeKeyPressed();
                    }
                }
            }
        }
    };

    /**
     * Example: home pressed, receiver sets the flag; the user returns, onResume lands here, clears
     * the flag and calls onReturnFromHome once.
     */
    private void handleHomeKeyResume(Context context) {
        if (homeKeyPressed) {
            homeKeyPressed = false;
            HomeKeyUtil.onReturnFromHome(context);
        }
    }
}

/*
 * Starts the NIMClient audio/video SDK and logs a user in for a call. init is called from js. It
 * stores the SpiderConfig, sets the sp_video flag and starts the SDK once without login info.
 * initSdk starts the SDK with the saved account and token, either in a video_process process or in
 * the main process once that flag is set. login2 saves credentials, logs in and opens
 * AVChatActivity for the target on success.
 */
package com.lordera.moudle.video;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsara.lbase.util.L;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lordera.config.SpiderConfig;
import com.lordera.e.prefs.PrefsFactory;
import com.lordera.e.process.ProcessUtils;

/**
 * 网易音视频 SDK 的初始化与登录
 */
public class VideoManager {

    private static VideoManager instance = new VideoManager();
    /**
     * Null until init or initSdk runs; login2 does nothing while it is null.
     */
    Context context;
    SpiderConfig provider;
    boolean loggedIn = false;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return instance;
    }

    /**
     * Does nothing until init has stored a provider; then sets its thread count to 1.
     */
    public void notifyReady() {
        if (provider !=  null) {
            provider.setThreadCount(1);
        }

    }

    /**
     * 由 js 调用的初始化
     */
    public boolean init(Context context, SpiderConfig provider) {
        L.d("video", "=====init main video from js=======");
        if (context == null) {
            return false;
        }
        //音视频必须要16以上的版本
        if (Build.VERSION.SDK_INT < 16) {
            Toast.makeText(context, "系统版本过低，暂不支持此功能", Toast.LENGTH_SHORT).show();
            return false;
        }

        this.provider = provider;
        // Persisted so that initSdk in the main process will also start the SDK on later starts.
        PrefsFactory.openPrefs(context, "sp_video").putBoolean("key_video_use", true);
        AppContext.setAppContext(context);
        // SDK setup runs only once. A second init call, or one after initSdk has set context,
        // still updates provider and the flag but skips VideoConfig and NIMClient.init.
        if (this.context == null) {
            this.context = context;

            VideoConfig.init(context);
            // No login info here, so nothing logs in until login2 is called.
            NIMClient.init(context, null, null);
        }

        return true;
    }

    public void logout2() {
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * 保存账号和 token 并登录，成功后打开与 targetAccount 的通话界面
     */
    public void login2(final String account,  final String token, final String targetAccount) {
        // Returns silently, with no toast or callback, if any argument is empty or no init has set
        // context.
        if (TextUtils.isEmpty(account)
                || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(targetAccount)
                || context == null) {
            return;
        }
        // Saved before the login result is known, so buildLoginInfo picks them up on later starts
        // even if this login fails.
        Preferences.saveAccount(account);
        Preferences.saveToken(token);

        // 登录
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        handleLogin((LoginInfo)param);
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure or exception only a toast is shown; loggedIn stays false and
                        // no call screen opens.
                        Toast.makeText(context, "eror code:" + code, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(context, "eror exception:" + exception.toString(), Toast.LENGTH_LONG).show();
                    }

                    public void handleLogin(LoginInfo info) {
                        loggedIn = true;
                        AVChatActivity.start(context, targetAccount);
                    }
                };
        NIMClient.getService(AuthService.class)
                .login(info)
                .setCallback(callback);
    }

    /**
     * 初始化音视频sdk，只在 video_process 进程或已开启视频的主进程中执行
     */
    public void initSdk(Context context) {
        //检测进程
        if (ProcessUtils.getProcessName(context) == null)
            return;

        if (ProcessUtils.getProcessName(context).contains("video_process")) {
            this.context = context;
            AppContext.setAppContext(context);
            NIMClient.init(context, buildLoginInfo(), null);//video_process 不支持开关控制
            L.d("video", "=====init video_process=======");
        } else if (ProcessUtils.isMainProcess(context)
                && PrefsFactory.openPrefs(context, "sp_video").getBoolean("key_video_use")) {
            this.context = context;
            AppContext.setAppContext(context);
            NIMClient.init(context, buildLoginInfo(), null);
            L.d("video", "=====init main video=======");
        }
    }



    private LoginInfo buildLoginInfo() {
        return new LoginInfo(Preferences.getAccount(), Preferences.getToken());
    }

}

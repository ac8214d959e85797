/*
 * Stand-in for NetEase NIM's com.netease.nimlib.sdk.NIMClient (the video-call SDK, not served by
 * any registry). The NIM service itself is not rebuilt: init keeps the context and the login to
 * use, and getService hands out the stand-in services (AuthService).
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static Context context;
    private static final AuthService AUTH = new AuthService() {
        private LoginInfo current;

        /** Any login with an account and a token is taken (there is no NIM server); else code 302. */
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || info.getAccount() == null || info.getAccount().isEmpty()
                    || info.getToken() == null || info.getToken().isEmpty()) {
                return InvocationFuture.failure(302);
            }
            current = info;
            return InvocationFuture.success(info);
        }

        @Override
        public void logout() {
            current = null;
        }
    };

    public static void init(Context appContext, LoginInfo loginInfo, Object options) {
        context = appContext;
        if (loginInfo != null) {
            AUTH.login(loginInfo);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz == AuthService.class ? clazz.cast(AUTH) : null;
    }
}

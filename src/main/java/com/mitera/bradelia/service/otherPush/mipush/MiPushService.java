/*
 * Wraps MiPushClient calls using the application context captured when the class loads.
 * Registration runs only for a logged-in user and passes the app id and key trimmed.
 */
package com.mitera.bradelia.service.otherPush.mipush;

import android.content.Context;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.data.account.UserManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushService {

    private static Context context = App.get().getApplicationContext();

    public void registerMiPush(){
        if (UserManager.isLogin()) {
            MiPushClient.a(context, AppConfig.miAppId.trim(), AppConfig.miAppKey.trim());
        }
    }

    public void unregisterMiPush() {
        MiPushClient.g(context);
        // The stored token is cleared whatever the login state.
        UserManager.setPushToken(null);
    }

    public void clearAllNotify(){
        MiPushClient.k(context);
    }
}

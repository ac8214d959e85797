/*
 * Bridges the PushEventReceiver callbacks to the shared PushCommon. register asks PushManager for
 * a token, onToken uploads any non-empty token as hwType, and onPushMsg decodes the bytes as UTF-8
 * text and passes them on tagged "msg-huawei".
 */
package com.mitera.bradelia.service.otherPush.huaweipush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.service.otherPush.PushCommon;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.huawei.android.pushagent.api.PushManager;
import com.zalsara.lbase.util.L;

import java.io.UnsupportedEncodingException;

public class HWPushReceiver extends PushEventReceiver {

    /**
     * Static, so every receiver instance shares one PushCommon and its Request.
     */
    private static PushCommon common = new PushCommon();

    public static void register() {
        PushManager.requestToken(App.get().getApplicationContext());
    }

    public static void unregister() {
        // This only clears the locally stored token; nothing here calls PushManager.
        UserManager.setPushToken(null);
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        super.onToken(context, token, bundle);

        L.i("HWPushReceiver", "接收到华为token：" + token);
        if(!TextUtils.isEmpty(token)){
            common.request(token, AppConfig.hwType);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        try {
            String content = new String(bytes, "UTF-8");
            L.i("HWPushReceiver", "接收到华为推送消息：" + content);
            common.handlerMessage(context, content, "msg-huawei");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The superclass result is returned after handling, even when decoding threw.
        return super.onPushMsg(context, bytes, bundle);
    }
}

/*
 * Routes PushMessageReceiver callbacks. The first command argument of a registration result is
 * uploaded as the token, and pass-through messages go to PushCommon for a local notification.
 * Notification clicks are rebroadcast as an intent that carries the same extras and target URL
 * that PushCommon builds. Arrival and command results are only logged.
 */
package com.mitera.bradelia.service.otherPush.mipush;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.push.MessagePushManager;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.service.otherPush.PushCommon;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {

    public static final String TAG = "mipush";

    /**
     * Static and shared by every receiver instance.
     */
    private static PushCommon common = new PushCommon();

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);

        L.i(TAG, "onReceiveRegisterResult:" + message.toString());
        List<String> tokens = message.getCommandArguments();
        // A null or empty argument list uploads nothing.
        if (tokens != null && tokens.size() > 0) {
            String token = tokens.get(0);
            // Push channel 1 uploads under miType; any other channel value uploads under
            // miPassThroughType.
            if(MessagePushManager.getPushChannel() == 1){
                common.request(token, AppConfig.miType);
            }else{
                common.request(token, AppConfig.miPassThroughType);
            }
        }
    }

    /**
     * 透传消息处理
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);

        L.i(TAG, "onReceivePassThroughMessage:" + message.toString());
        // Only messages flagged pass-through (1) are shown. Exceptions from handlerMessage are
        // swallowed, so the callback still returns normally.
        if (message.getPassThrough() == 1) {
            try {
                common.handlerMessage(context, message.getContent(), "msg-xiaomi");
            } catch (Exception e) {
            }
        }
    }

    /**
     * 消息点击触发事件
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);

        L.i(TAG, "onNotificationMessageClicked:" + message.toString());

        Intent intent = new Intent();
        // The action string is prefixed with the package name, which makes it specific to this
        // package.
        intent.setAction(AppConfig.packageName + ".mipush.handler.receiver");

        // fromId stays 0 and landing stays null when the extras omit them, and both still go to
        // SchemeRouter.defaultUrl below.
        long fromId = 0L;
        Map<String, String> params = message.getExtra();
        String landing = null;
        if (params != null && !params.isEmpty()) {
            if (params.containsKey("msgId"))
                intent.putExtra("msgId", params.get("msgId"));
            if (params.containsKey("fromId")) {
                // The raw string is forwarded as the extra; the parsed long is used only to build
                // the URL.
                fromId = LText.getLong(params.get("fromId"));
                intent.putExtra("fromId", params.get("fromId"));
            }
            landing = params.containsKey("landing") ? params.get("landing") : null;

            // Uses the same p, p2 … p12 keys as PushCommon.handlerMessage, so both paths give the
            // target the same extras. Absent or empty values are skipped.
            for (int i = 1; i <= 12; i++) {
                String pname = "p" + (i == 1 ? "" : i);
                String pvalue = null;
                if (params.containsKey(pname)) {
                    pvalue = params.get(pname);
                }
                if (!LText.empty(pvalue)) {
                    intent.putExtra(pname, pvalue);
                }
            }
        }
        intent.putExtra(AppConstants.notifyStringUrl, SchemeRouter.defaultUrl(fromId, landing));
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages that are in
        // the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent); // 将消息转发给其他Receiver
    }

    /**
     * 消息送达触发事件
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);

        L.i(TAG, "onNotificationMessageArrived:" + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);

        L.i(TAG, "onCommandResult:" + message.toString());
    }
}

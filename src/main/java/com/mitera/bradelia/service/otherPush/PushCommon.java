/*
 * Shared handling for every push channel: request uploads a push token to the server and stores it
 * through UserManager when the server accepts it, and handlerMessage turns a JSON push payload
 * into a notification whose intent opens WelcomeActivity. Each receiver holds one static instance,
 * so the Request created in the constructor is reused for every token upload from that receiver.
 * Token upload needs a login, and message handling also needs a non-negative user id.
 */
package com.mitera.bradelia.service.otherPush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.IntentUtils;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCommon {

    private static final String tag = PushCommon.class.getSimpleName();
    private Request request;

    public PushCommon() {
        this.request = new Request();
    }

    /**
     * 设置push token
     */
    public void request(final String token, final int type) {
        // When logged out, nothing is sent and the stored token is left as it was.
        if (UserManager.isLogin()) {
            String url = ApiUrls.tokenUpdateUrl;
            Params params = new Params();
            params.put("token", token);
            // The int type is sent as its decimal string; for example, 2 becomes "2".
            params.put("type", "" + type);

            request.post(url, Request.buildParams(url, params), new RequestCallback2() {
                @Override
                protected Object[] onParseByChildThread(JSONObject jsonObject) throws JSONException, AutoLoginException, MException {
                    // This runs on a worker thread, and the parsed message becomes the single
                    // element that onComplete checks for.
                    return new Object[]{Request.parseMessage(jsonObject)};
                }

                @Override
                protected void onFaild(Failed failed) {
                    L.e(tag, "设置推送TOKEN失败：" + failed.error());
                }

                @Override
                protected void onComplete(Object... objects) {
                    // Only a one-element result is examined, and a null RequestMessage is treated
                    // as success. The token is stored only when type equals one of the three
                    // channel constants; any other type reaches the error branch.
                    if (objects != null && objects.length == 1) {
                        Request.RequestMessage requestMessage = (Request.RequestMessage) objects[0];
                        if (requestMessage == null) {
                            if (type == AppConfig.miType) {
                                UserManager.setPushToken(token);
                                L.i(tag, "设置小米推送TOKEN成功：" + token);
                            } else if (type == AppConfig.miPassThroughType) {
                                UserManager.setPushToken(token);
                                L.i(tag, "设置爱心推推送TOKEN成功：" + token);
                            } else if (type == AppConfig.hwType) {
                                UserManager.setPushToken(token);
                                L.i(tag, "设置华为推送TOKEN成功：" + token);
                            } else {
                                L.e(tag, "设置推送TOKEN失败");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理推送消息
     */
    public void handlerMessage(Context context, String content, String action) {
        // Malformed JSON leaves jsonData null, so the method does nothing more.
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(content);
        } catch (JSONException e) {
            MException.printError("爱心推收到消息异常", e);
        }
        if (jsonData != null) {
            String message = jsonData.optString("content");
            String landing = jsonData.optString("landing");
            long msgId = jsonData.optLong("msgId");
            long fromId = jsonData.optLong("fromId");
            // Payloads whose fromId equals the current user id are dropped; optLong reads a
            // missing fromId as 0.
            if (fromId == UserManager.getUserId()) {
                return;
            }
            long taskid = jsonData.optLong("taskId");
            String soundUri = jsonData.optString("soundUri");

            // An empty or missing content field means there is nothing to show.
            if (TextUtils.isEmpty(message)) return;

            // ContactManager is initialised before the login check, so it runs even when the
            // method returns just after.
            ContactManager.init(context);
            if (UserManager.getUserId() < 0 || !UserManager.isLogin()) return;

            Intent intent = IntentUtils.createIntent(context, WelcomeActivity.class);

            // The target URL is built from the sender and the landing field; optString yields ""
            // when landing is absent.
            intent.putExtra(AppConstants.notifyStringUrl, SchemeRouter.defaultUrl(fromId, landing));
            intent.putExtra("msgId", "" + msgId);
            intent.putExtra("fromId", "" + fromId);

            // Copies the optional extras p, p2 … p12 (i == 1 maps to "p") and skips empty values.
            // MiPushReceiver's click handler builds the same keys.
            for (int i = 1; i <= 12; i++) {
                String pname = "p" + (i == 1 ? "" : i);
                String pvalue = jsonData.optString(pname);
                if (!LText.empty(pvalue)) {
                    intent.putExtra(pname, pvalue);
                }
            }

            // soundUri is parsed only when it is non-empty, otherwise null is passed. The
            // analytics event records the caller's action tag, with taskId under p2 and with
            // msgId.
            IntentUtils.showNotification(context, "JobApp", "JobApp", message,
                    intent, !TextUtils.isEmpty(soundUri) ? Uri.parse(soundUri) : null,
                    Analytics.create()
                            .setAction(action)
                            .addParam("p2", String.valueOf(taskid))
                            .addParam("msgId", String.valueOf(msgId)));
        }
    }
}

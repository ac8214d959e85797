/*
 * Builds URL-encoded JSON payloads and sends them as the extra_params of a base-info update
 * request. Subclasses call one of the sendUpdate overloads with either a single key and value or
 * an already encoded string, and the request goes to HttpExecutor with the subclass's callback.
 * The class has no fields, so an instance carries nothing from one call to the next.
 */
package com.mitera.bradelia.module.my.activity.geek.dialog;

import com.zalsara.lbase.util.LText;
import com.lordera.http.HttpExecutor;

import java.net.URLEncoder;
import java.util.Map;

import net.bradelia.api.GeekUpdateBaseInfoRequest;
import net.bradelia.api.UserUpdateBaseInfoResponse;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONObject;

/**
 * 求职者基本信息更新
 */
public abstract class BaseInfoUpdater {

    /**
     * Returns null when key or value is empty or encoding throws; otherwise, for example, key
     * "gender" and value "1" give {"gender":"1"}, encoded as %7B%22gender%22%3A%221%22%7D.
     */
    public String encodeKeyValue(String key, String value) {
        String encodeContent = null;
        try {
            if (!LText.empty(key) && !LText.empty(value)) {
                JSONObject result = new JSONObject();
                result.put(key, value);
                encodeContent = URLEncoder.encode(result.toString(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeContent;
    }

    public String encodeMap(Map<String, String> map) {
        String encodeContent = null;
        try {
            if (map != null && !map.isEmpty()) {
                JSONObject result = new JSONObject();
                // Entries with empty keys are skipped, so a map holding only such keys still
                // yields the encoded empty object %7B%7D rather than null.
                for (String key : map.keySet()) {
                    if (!LText.empty(key)) {
                        result.put(key, map.get(key));
                    }
                }
                encodeContent = URLEncoder.encode(result.toString(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeContent;
    }

    protected void sendUpdate(String key, String value, BaseApiCallback<UserUpdateBaseInfoResponse> callback) {
        GeekUpdateBaseInfoRequest request = new GeekUpdateBaseInfoRequest(callback);
        request.extra_params = encodeKeyValue(key, value);
        HttpExecutor.execute(request);
    }

    protected void sendUpdate(String extraParams, BaseApiCallback<UserUpdateBaseInfoResponse> callback) {
        GeekUpdateBaseInfoRequest request = new GeekUpdateBaseInfoRequest(callback);
        request.extra_params = extraParams;
        HttpExecutor.execute(request);
    }
}

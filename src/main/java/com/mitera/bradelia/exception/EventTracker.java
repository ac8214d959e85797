/*
 * Sends named events to the Umeng analytics agent, with optional string attributes, always using
 * the application context. An empty event id is silently dropped.
 */
package com.mitera.bradelia.exception;

import com.mitera.bradelia.base.App;
import com.zalsara.lbase.util.LText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面事件埋点
 */

public class EventTracker {
    /**
     * 上报事件参数
     *
     * @param event 事件的ID
     */
    public static void report(String event) {
        reportWithMap(event, null);
    }

    /**
     * 上报事件参数
     *
     * @param event  事件的ID
     * @param key   事件的Key
     * @param value 事件的Value
     */
    public static void report(String event, String key, String value) {
        reportWithParam(event, key, value);
    }

    public static void reportWithParam(String event, String key, String value) {
        if (!LText.empty(event)) {
            Map<String, String> param = null;
            // Both strings must be non-empty: reportWithParam("share", "from", "") sends "share"
            // with no attributes rather than an empty value.
            if (!LText.empty(key) && !LText.empty(value)) {
                param = new HashMap<>();
                param.put(key, value);
            }
            reportWithMap(event, param);
        }
    }

    /**
     * 上报事件参数
     *
     * @param event     事件的ID
     * @param paramters 事件的Key和Value
     */
    public static void reportWithMap(String event, Map<String, String> paramters) {
        if (!LText.empty(event)) {
            // A null map selects the attribute-free onEvent overload.
            if (paramters != null) {
                MobclickAgent.onEvent(App.get().getContext(), event, paramters);
            } else {
                MobclickAgent.onEvent(App.get().getContext(), event);
            }
        }
    }

}

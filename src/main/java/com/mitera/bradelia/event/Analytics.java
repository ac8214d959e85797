/*
 * Records analytics events and uploads them in batches. Callers build an event from an action name
 * and string parameters, then either send() it, which hands the write to a single background
 * thread, or save() it on the calling thread. Both paths store an AnalyticsBean in the app
 * database and then schedule flush(). flush() runs on the same thread, takes and deletes every
 * stored bean under the Analytics.class lock, and posts them as one JSON array. It puts the whole
 * batch back into the database when the server reports an error, the request fails or login fails.
 * Static helpers turn a JSON string, plain or URL-encoded, into one event.
 */
package com.mitera.bradelia.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.util.LText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计打点处理类
 * Util
 */
public class Analytics {
    /**
     * Action name of the event being built; stays null until setAction or action is called.
     */
    private String action;
    /**
     * Created lazily by addParam, or by addParams when it gets a non-empty map, so it can still be
     * null when the event is saved.
     */
    private Map<String, String> params;
    /**
     * One worker thread named "Analytics" runs async saves and flushes in the order they are
     * submitted, so a flush queued after a save sees that save's row.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Analytics");
        }
    });
    /**
     * Count of saves since the last flush; shouldFlush resets it to zero whenever it reaches its
     * threshold.
     */
    private static AtomicInteger counter = new AtomicInteger(0);

    /**
     * Instances come only from create() and its aliases.
     */
    private Analytics() {
    }

    public static Analytics create() {
        return new Analytics();
    }

    /**
     * builder, obtain, get and ObjCreate all return a fresh instance through create(); none of
     * them reuses an object.
     */
    public static Analytics builder() {
        return create();
    }

    public static Analytics obtain() {
        return create();
    }

    public static Analytics get() {
        return create();
    }

    public static Analytics ObjCreate() {
        return create();
    }

    public Analytics action(String action) {
        return setAction(action);
    }

    public Analytics param(String key, String value) {
        return addParam(key, value);
    }

    public Analytics setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * Replaces any earlier value stored under the same key.
     */
    public Analytics addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * A null or empty map is ignored and does not create the params map.
     */
    public Analytics addParams(Map<String, String> newParams) {
        if (null != newParams && !newParams.isEmpty()) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.putAll(newParams);
        }
        return this;
    }

    /**
     * Returns at once; the insert and the follow-up flush run on the executor thread.
     */
    public void send() {
        saveAsync(action, params);
    }

    /**
     * Does the database insert on the calling thread, while the flush it triggers is still queued
     * on the executor.
     */
    public void save() {
        saveEvent(action, params);
    }

    /**
     * Takes a URL-encoded JSON object whose "action" key becomes the action and whose other keys
     * become string params. With no "action" key the action stays "", and flush later skips such a
     * row when it builds the upload. Any exception is swallowed, so bad input sends nothing.
     */
    public static void sendEncoded(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = decodeJson(json);
                if (null != obj) {
                    Iterator<String> keys = obj.keys();
                    Map<String, String> params = new HashMap<>();
                    String action = "";

                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = obj.opt(key).toString();

                        if (TextUtils.equals(key, "action")) {
                            action = value;
                        } else {
                            params.put(key, value);
                        }
                    }

                    Analytics.create().setAction(action).addParams(params).send();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same mapping as sendEncoded but without URL decoding. A missing "action" key leaves the
     * action null. Only JSONException is caught, and it is printed.
     */
    public static void sendJson(String json) {
        if (!LText.empty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                Analytics analytics = Analytics.create();
                Map<String, String> params = new HashMap<>();

                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = obj.opt(key).toString();

                    if (TextUtils.equals(key, "action")) {
                        analytics.setAction(value);
                    } else {
                        params.put(key, value);
                    }
                }

                if (!params.isEmpty()) {
                    analytics.addParams(params);
                }
                analytics.send();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for empty input and for any decode or parse failure. URLDecoder turns '+' into
     * a space before parsing.
     */
    public static JSONObject decodeJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = null;

            try {
                String decode = URLDecoder.decode(json, "UTF-8");
                obj = new JSONObject(decode);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return obj;
        }
        return null;
    }

    /**
     * The threshold is 1 and the counter is incremented first, so every call returns true and
     * resets the counter: each saved event schedules a flush.
     */
    private static boolean shouldFlush() {
        if (counter.incrementAndGet() >= 1) {
            counter.set(0);
            return true;
        }
        return false;
    }

    private static void saveAsync(@NonNull final String action,
                                  final Map<String, String> params) {
        execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(action, params);
            }
        });
    }

    /**
     * The insert is done under the Analytics.class lock so that it cannot land between flush's
     * query and its deleteAll, where the new row would be deleted without being uploaded.
     */
    private static void saveEvent(@NonNull final String action,
                                  final Map<String, String> params) {
        AnalyticsBean analyticsBean = new AnalyticsBean();
        analyticsBean.action = action;
        analyticsBean.params = params;
        analyticsBean.time = System.currentTimeMillis();

        synchronized (Analytics.class) {
            App.get().db().insert(analyticsBean);
        }

        if (shouldFlush()) {
            flush();
        }
    }

    /**
     * Runs on the executor. The query and the deleteAll happen together under the lock, so rows
     * inserted later stay for the next flush. An empty table ends the task without a request.
     */
    public static void flush() {
        execute(new Runnable() {
            @Override
            public void run() {
                DataBase dataBase = App.get().db();
                final List<AnalyticsBean> beans;
                synchronized (Analytics.class) {
                    beans = dataBase.queryAll(AnalyticsBean.class);

                    if (null == beans || beans.size() == 0) {
                        return;
                    }

                    dataBase.deleteAll(AnalyticsBean.class);
                }
                String url;
                // Logged-in users post to batchStatisticsUrl, anonymous ones to
                // batchUStatisticsUrl.
                if (UserManager.isLoggedIn()) {
                    url = ApiUrls.batchStatisticsUrl;
                } else {
                    url = ApiUrls.batchUStatisticsUrl;
                }
                JSONObject jsonObject;
                JSONArray array = new JSONArray();

                // Beans with a null or empty action are left out of the upload, but they stay in
                // beans and are reinserted with the rest if the upload is rejected.
                for (AnalyticsBean bean : beans) {
                    if (null == bean || TextUtils.isEmpty(bean.action)) {
                        continue;
                    }
                    jsonObject = new JSONObject();

                    try {
                        jsonObject.put("action", bean.action);
                        jsonObject.put("time", bean.time);

                        Map<String, String> params = bean.params;
                        if (null != params) {
                            // Params are put after "action" and "time", so a param named "time"
                            // replaces the timestamp in the uploaded object.
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                jsonObject.put(entry.getKey(), entry.getValue());
                            }
                        }

                        array.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The whole batch goes in one "data" field as the string form of a JSON array.
                Params params = new Params();
                params.put("data", array.toString());

                Request request = new Request();
                request.post(url, Request.buildParams(url, params), new RequestCallback3() {
                    @Override
                    protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                        ApiResult result = Request.parseResult(json);

                        // A server error puts the whole batch back into the database. Because null
                        // is returned, onComplete gets no result, so all handling happens here and
                        // in the failure callbacks.
                        if (!result.isNotError()) {
                            reinsert(beans);
                        }
                        return null;
                    }

                    @Override
                    protected void onComplete(ApiResult response) {
                    }

                    @Override
                    protected void onFailed(Failed failed) {
                        reinsert(beans);
                    }

                    @Override
                    protected void onLoginError() {
                        super.onLoginError();
                        reinsert(beans);
                    }
                });
            }
        });
    }

    /**
     * Inserts every bean of the failed batch again, one insert per bean, so the next flush retries
     * them.
     */
    private static void reinsert(List<AnalyticsBean> beans) {
        for (AnalyticsBean bean : beans) {
            App.get().db().insert(bean);
        }
    }

    /**
     * Once the executor is shut down, submitted work is dropped silently.
     */
    private static void execute(Runnable runnable) {
        if (!executor.isShutdown()) {
            executor.submit(runnable);
        }
    }
}

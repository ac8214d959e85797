/*
 * Passes a list of ParamBean from one place to another through a process-wide singleton keyed by
 * string. put stores the list and schedules a main-thread task that drops the entry after 6000 ms.
 * take removes and returns the entry, so each stored list can be taken at most once, and only
 * within that window.
 */
package com.mitera.bradelia.common.cache;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.commend.entity.ParamBean;

import java.util.List;
import java.util.Map;

public class ParamCache {
    private static volatile ParamCache instance;

    private Map<String, List<ParamBean>> cache = new ArrayMap<>(1);
    private Handler handler = new Handler(Looper.getMainLooper());

    private ParamCache() {
    }

    public static ParamCache getInstance() {
        if (instance == null) {
            synchronized (ParamCache.class) {
                if (instance == null) {
                    instance = new ParamCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, List<ParamBean> params) {
        if (TextUtils.isEmpty(key) || params == null) return;

        cache.put(key, ActivityNavigator.copyArrayList(params));
        // The task captures the list stored at this moment, so it can later tell whether the key
        // still holds this same list.
        handler.postDelayed(new ExpireTask(cache, key), 6000);
    }

    public List<ParamBean> take(String key) {
        // Returns null for an empty key, or when nothing is stored, which includes after expiry or
        // a previous take.
        if (TextUtils.isEmpty(key) || !cache.containsKey(key)) return null;

        return cache.remove(key);
    }

    /** 超过6秒，无人认领  删除该key */
    private static class ExpireTask implements Runnable {
        private Map<String, ?> cache;
        private String key;
        private Object value;

        ExpireTask(Map<String, ?> cache, String key) {
            this.cache = cache;
            this.key = key;
            this.value = cache.get(key);
        }

        @Override
        public void run() {
            // Identity check: if the key was put again after this task was scheduled, the newer
            // list survives and waits for its own timer.
            if (cache.containsKey(key) && cache.get(key) == value) cache.remove(key);
        }
    }
}

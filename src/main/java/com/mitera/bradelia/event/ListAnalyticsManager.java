/*
 * Collects item-view records from list views and uploads them to the log collector. attach wraps a
 * ListView's existing scroll listener in a ListScrollListener, which hands visible items to the
 * save methods. Those save methods send database work to AnalyticsDbThread, or queue it in pending
 * while an upload runs. As a ForegroundListener it adds foreground time to a stored seconds
 * counter every 10 seconds. checkUpload uploads once that time reaches 90 seconds or the stored
 * record count reaches 10. A successful upload resets the time, deletes the stored records and
 * replays the queue; a failed one only replays the queue.
 */
package com.mitera.bradelia.event;

import android.widget.AbsListView;
import android.widget.ListView;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.db.operation.AnalyticsDbThread;
import com.mitera.bradelia.data.db.operation.DbRequest;
import com.mitera.bradelia.data.db.operation.ResultCallback;
import com.mitera.bradelia.exception.ListAnalyticsException;
import com.mitera.bradelia.utils.ForegroundMonitor;
import com.mitera.bradelia.utils.FieldUtils;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.SP;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAnalyticsManager implements ForegroundMonitor.ForegroundListener {
    /**
     * Eagerly created single instance shared by every attached list.
     */
    private static ListAnalyticsManager instance = new ListAnalyticsManager();
    /**
     * Preferences key holding the accumulated foreground time in whole seconds; -1 is read when
     * nothing is stored.
     */
    private static String activeTimeKey = "key_active_time";
    private static String listKey = "list";
    /**
     * True from the moment upload claims it with compareAndSet until a success or failure handler
     * clears it.
     */
    private volatile AtomicBoolean uploading;
    /**
     * Database operations held back during an upload; all access goes through the synchronized
     * enqueueRecord and flushQueue.
     */
    private List<ListAnalyticsRecord> pending;
    /**
     * Start of the current timing span, set on foreground and after each heartbeat tick.
     */
    private long startNanos;
    /**
     * Heartbeat period: 10,000 ms, so active time is added and checked every 10 seconds.
     */
    private final int intervalMs = 10 * 1000;
    private final int minRecords = 10;//list有多少item才上传
    private final int minActiveSeconds = 90;//活跃时间超过多少秒后上报

    private ListAnalyticsManager() {
        uploading = new AtomicBoolean(false);
        pending = new ArrayList<>();
    }

    public static ListAnalyticsManager getInstance() {
        return instance;
    }

    /**
     * Throws ListAnalyticsException when the list or its adapter is null. The listener the
     * ListView already holds is read by reflection from its mOnScrollListener field, so the new
     * listener can pass every scroll callback on to it. If that read throws
     * IllegalAccessException, the delegate is null and the list's own listener is no longer
     * called.
     */
    public void attach(ListView listView, String eventName, Map<String, String> extraParams, boolean batch, boolean deferred) throws ListAnalyticsException {
        if (listView == null) {
            throw new ListAnalyticsException("SwipeRefreshListView is null");
        }
        if (listView.getAdapter() == null) {
            throw new ListAnalyticsException("adapter is null");
        }

        AbsListView.OnScrollListener originalListener = null;

        try {
            Field mListenerField = FieldUtils.findField(listView, "mOnScrollListener");
            mListenerField.setAccessible(true);
            originalListener = (AbsListView.OnScrollListener) mListenerField.get(listView);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        ListScrollListener listener = new ListScrollListener(originalListener, eventName, extraParams, batch, deferred);
        listView.setOnScrollListener(listener);
    }

    /**
     * Attaches with an empty event name and with batch and deferred both true, so visible items
     * are saved through saveBatchAndCheck.
     */
    public void attach(ListView listView, Map<String, String> extraParams) throws ListAnalyticsException {
        attach(listView, "", extraParams, true, true);
    }

    /**
     * Sends op 10101 to AnalyticsDbThread, or queues it if an upload is running.
     */
    public void save(List<ListAnalyticsBean> list) {
        if (!enqueueRecord(10101, list)) {
            AnalyticsDbThread.getInstance().obtainMessage(10101, new DbRequest(list, null)).sendToTarget();
        }
    }

    public void saveBatch(List<ListAnalyticsBean> list) {
        if (!enqueueRecord(10103, list)) {
            AnalyticsDbThread.getInstance()
                    .obtainMessage(10103, new DbRequest(list, null))
                    .sendToTarget();
        }
    }

    /**
     * Like saveBatch but with op 10102, and once the database thread reports back it runs
     * checkUpload, so a batch that brings the count to 10 starts an upload.
     */
    public void saveBatchAndCheck(List<ListAnalyticsBean> list) {
        if (!enqueueRecord(10102, list)) {
            AnalyticsDbThread.getInstance()
                    .obtainMessage(10102,
                            new DbRequest(list, new ResultCallback() {
                                @Override
                                public void onResult(Object result) {
                                    checkUpload();
                                }
                            }))
            .sendToTarget();
        }
    }

    // While an upload is running, database operations are queued and replayed afterwards
    private synchronized boolean enqueueRecord(int op, List<ListAnalyticsBean> list) {
        // Returns true when the list was queued, which tells the caller not to send it to the
        // database thread.
        boolean rtValue = false;

        if (uploading.get()) {
            rtValue = true;
            ListAnalyticsRecord lr = new ListAnalyticsRecord(list, op);
            pending.add(lr);
        }
        return rtValue;
    }

    /**
     * Replays each queued operation in order with its own op code. Every request is sent with a
     * null callback, so a queued 10102 does not run the checkUpload follow-up. An exception stops
     * the loop early, but the queue is still cleared.
     */
    private synchronized void flushQueue() {
        try {
            int len = pending.size();
            for (int i = 0; i < len; i++) {
                switch (pending.get(i).getmOp()) {
                    case 10101:
                        AnalyticsDbThread.getInstance()
                                .obtainMessage(10101,
                                        new DbRequest(pending.get(i).getmList(), null))
                                .sendToTarget();
                        break;
                    case 10103:
                        AnalyticsDbThread.getInstance()
                                .obtainMessage(10103,
                                        new DbRequest(pending.get(i).getmList(), null))
                                .sendToTarget();
                        break;
                    case 10102:
                        AnalyticsDbThread.getInstance()
                                .obtainMessage(10102,
                                        new DbRequest(pending.get(i).getmList(), null))
                                .sendToTarget();
                        break;
                }
            }
        } catch (Exception e) {
        }
        pending.clear();
    }

    /**
     * The callback's result is used by upload as the list of stored records.
     */
    private void queryRecords(ResultCallback<List<ListAnalyticsBean>> callback) {
        AnalyticsDbThread.getInstance().obtainMessage(10401, new DbRequest(null, callback)).sendToTarget();
    }

    private void deleteAllRecords() {
        AnalyticsDbThread.getInstance().obtainMessage(10201, null).sendToTarget();
    }

    /**
     * compareAndSet lets only one upload run at a time; a call made while one is running does
     * nothing. While the flag is set, new saves go into pending instead of the database.
     */
    private void upload() {
        if (uploading.compareAndSet(false, true)) {
            queryRecords(new ResultCallback<List<ListAnalyticsBean>>() {
                @Override
                public void onResult(List<ListAnalyticsBean> result) {
                    // Nothing stored counts as success, which also resets the active time and
                    // replays the queue.
                    if (result == null || result.size() == 0) {
                        onUploadSuccess();
                        return;
                    }

                    JSONArray array = new JSONArray();
                    for (int i = 0; i < result.size(); i++) {
                        array.put(result.get(i).toUploadJson());
                    }

                    String url = ApiUrls.logCollectorUrl;

                    Params params = new Params();
                    params.put("data", array.toString());

                    Request request = new Request();
                    request.post(url, Request.buildParams(url, params), new RequestCallback3() {
                        @Override
                        protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException {
                            // A null body gives onComplete a null response.
                            if (json == null) {
                                return null;
                            }
                            return Request.parseResult(json);
                        }

                        @Override
                        protected void onComplete(ApiResult response) {
                            if (response.isNotError()) {
                                onUploadSuccess();
                            } else {
                                onUploadFailure();
                            }
                        }

                        @Override
                        protected void onFailed(Failed failed) {
                            onUploadFailure();
                        }
                    });
                }
            });
        }
    }

    /**
     * The flag is cleared first, then the time is reset. deleteAllRecords is sent before the
     * queued saves are replayed. Both go to the same database thread, so the replayed rows are
     * written after the delete and survive it.
     */
    private void onUploadSuccess() {
        uploading.set(false);
        SP.get().putLong(activeTimeKey, 0);
        deleteAllRecords();
        flushQueue();
    }

    /**
     * Records stay in the database for the next attempt, and the active time is not reset.
     */
    private void onUploadFailure() {
        uploading.set(false);
        flushQueue();
    }

    /**
     * Checks first, then starts timing and the heartbeat.
     */
    @Override
    public void onForeground() {
        checkUpload();
        startNanos = System.nanoTime();
        App.get().getMainHandler().postDelayed(heartbeat, intervalMs);
    }

    /**
     * Adds the time since the last tick before checking, so a background transition can reach the
     * 90-second threshold, and then stops the heartbeat.
     */
    @Override
    public void onBackground() {
        accumulateActiveTime();
        checkUpload();
        App.get().getMainHandler().removeCallbacks(heartbeat);
    }

    /**
     * Active time is checked first. Example: a stored 95 seconds uploads at once; a stored 40
     * seconds asks the database thread with op 10402 for a count and uploads only if it reports 10
     * or more. A result that is not a Long is ignored.
     */
    private void checkUpload() {
        if (!uploading.get()) {
            long durationSec = SP.get().getLong(activeTimeKey, -1);
            if (durationSec >= minActiveSeconds) {
                upload();
            } else {
                AnalyticsDbThread.getInstance()
                        .obtainMessage(10402, new DbRequest(null, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                try {
                                    long count = ((Long) result).longValue();
                                    if (count >= minRecords) {
                                        upload();
                                    }
                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                        })).sendToTarget();
            }
        }
    }

    /**
     * Adds the elapsed span in whole seconds to the stored total, or stores the span alone if
     * nothing is stored. Example: stored 40 and 25.7e9 ns elapsed gives 40 + 25 = 65. The
     * sub-second remainder of each span is dropped.
     */
    private void accumulateActiveTime() {
        long currentDuration = System.nanoTime() - startNanos;
        long lastDurationInSec = SP.get().getLong(activeTimeKey, -1);
        long durationInSeconds = lastDurationInSec == -1 ? (currentDuration / 1000000000) : lastDurationInSec + (currentDuration / 1000000000);
        SP.get().putLong(activeTimeKey, durationInSeconds);
    }

    /**
     * Each tick adds the last span, restarts timing, checks for an upload and posts itself again
     * on the main handler.
     */
    Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            accumulateActiveTime();
            startNanos = System.nanoTime();
            checkUpload();
            App.get().getMainHandler().postDelayed(heartbeat, intervalMs);
        }
    };

}

/*
 * Carries paging results, data pages and errors between screens as broadcasts on one shared
 * action, sent and received through ReceiverUtils. Extras tell the messages apart: dataInt 1 marks
 * a result, dataInt 2 marks a data page, and an error carries only the error reason extra. The
 * page's list does not travel in the intent: sendData stores it in ParamCache under a time-based
 * key, and dataReceiver takes it back by that key. Callers register a receiver, set its callback,
 * and unregister when done; each receiver checks its callback for null.
 */
package com.mitera.bradelia.module.commend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.mitera.bradelia.common.cache.ParamCache;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * The result and data receivers are independent, so a screen can listen for results, data, or
 * both.
 */
public class CommendEventBus {


    private Context context;
    private ResultCallback resultCallback;
    private DataCallback dataCallback;

    public CommendEventBus(Context context) {
        this.context = context;
    }

    /**
     * dataInt 1 is what resultReceiver waits for; dataReceiver ignores it because it needs 2 or an
     * error reason.
     */
    public void sendResult(int from, String tag) {
        Intent intent = new Intent(AppConstants.receiverDetailNextPageRequest);
        intent.putExtra(AppConstants.dataFrom, from);
        intent.putExtra(AppConstants.dataTag, tag);
        intent.putExtra(AppConstants.dataInt, 1);
        ReceiverUtils.sendBroadcast2(context, intent);
    }

    /**
     * Every message shares this action, so this receiver also sees data and error broadcasts and
     * drops them through the dataInt check. from falls back to -1 when absent.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), AppConstants.receiverDetailNextPageRequest)) {
                if (intent.getIntExtra(AppConstants.dataInt, 0) == 1 && resultCallback != null) {
                    int from = intent.getIntExtra(AppConstants.dataFrom, -1);
                    String tag = intent.getStringExtra(AppConstants.dataTag);
                    resultCallback.onResult(from, tag);
                }
            }
        }
    };

    /**
     * Returns this so that setup chains, for example
     * setResultCallback(cb).registerResultReceiver().
     */
    public CommendEventBus registerResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverDetailNextPageRequest);
        ReceiverUtils.registerReceiver2(context, intentFilter, resultReceiver);
        return this;
    }

    public CommendEventBus unregisterResultReceiver() {
        ReceiverUtils.unregisterReceiver2(context, resultReceiver);
        return this;
    }

    public void sendData(List<ParamBean> listBean, long jobId, long userId, int from, boolean isRefresh) {
        // Sends resumeId 0, which the receiver cannot tell apart from a missing value, because its
        // default is also 0.
        sendData(listBean, jobId, userId, 0, from, isRefresh);
    }

    public void sendData(List<ParamBean> listBean, long jobId, long userId,long resumeId, int from, boolean isRefresh) {
        // Only this millisecond-time key goes into the intent; the list stays in ParamCache until
        // dataReceiver takes it.
        String listKey = String.valueOf(System.currentTimeMillis());
        ParamCache.getInstance().put(listKey, listBean);

        Intent intent = new Intent(AppConstants.receiverDetailNextPageRequest);
        intent.putExtra(AppConstants.dataInt, 2);
        intent.putExtra(AppConstants.dataEntity, listKey);
        // jobId goes under dataId, userId under dataJobId and resumeId under dataLong.
        // dataReceiver reads them the same way. CommendEventBusExt stores userId and resumeId
        // under the opposite two keys, so sender and receiver must be the same class.
        intent.putExtra(AppConstants.dataId, jobId);
        intent.putExtra(AppConstants.dataJobId, userId);
        intent.putExtra(AppConstants.dataLong, resumeId);
        intent.putExtra(AppConstants.dataFrom, from);
        intent.putExtra(AppConstants.dataBoolean, isRefresh);
        ReceiverUtils.sendBroadcast2(context, intent);
    }

    /**
     * No dataInt is set, so resultReceiver ignores this message and only dataReceiver reports it.
     */
    public void sendError(String errorReason) {
        Intent intent = new Intent(AppConstants.receiverDetailNextPageRequest);
        intent.putExtra("com.mitera.bradelia.ERROR_REASON", errorReason);
        ReceiverUtils.sendBroadcast2(context, intent);
    }

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), AppConstants.receiverDetailNextPageRequest)) {
                String errorReason = intent.getStringExtra("com.mitera.bradelia.ERROR_REASON");
                // The error reason is checked first, so any non-empty reason goes to onError
                // whatever the other extras hold.
                if (!TextUtils.isEmpty(errorReason)) {
                    if (dataCallback != null) {
                        dataCallback.onError(errorReason);
                    }
                } else if (intent.getIntExtra(AppConstants.dataInt, 0) == 2) {
                    String listKey = intent.getStringExtra(AppConstants.dataEntity);
                    // A null or empty list drops a data page.
                    List<ParamBean> listBean= ParamCache.getInstance().take(listKey);
                    if (!LList.isEmpty(listBean)) {
                        // Missing extras fall back to from -1, ids 0 and isRefresh false.
                        int from = intent.getIntExtra(AppConstants.dataFrom, -1);
                        long jobId = intent.getLongExtra(AppConstants.dataId, 0);
                        long userId = intent.getLongExtra(AppConstants.dataJobId, 0);
                        long resumeId = intent.getLongExtra(AppConstants.dataLong, 0);
                        boolean isRefresh = intent.getBooleanExtra(AppConstants.dataBoolean, false);

                        if(dataCallback != null){
                            if(TextUtils.isEmpty(errorReason)) {
                                dataCallback.onDataLoaded(listBean, jobId, userId, resumeId, from, isRefresh);
                            }else {
                                dataCallback.onError(errorReason);
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * Registers on the same action as the result receiver and returns this for chaining.
     */
    public CommendEventBus registerDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverDetailNextPageRequest);
        ReceiverUtils.registerReceiver2(context, intentFilter, dataReceiver);
        return this;
    }

    public CommendEventBus unregisterDataReceiver() {
        ReceiverUtils.unregisterReceiver2(context, dataReceiver);
        return this;
    }


    /**
     * Callbacks may be set before or after registering, because the receivers read these fields on
     * each broadcast.
     */
    public CommendEventBus setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public CommendEventBus setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
        return this;
    }

    public interface ResultCallback {
        void onResult(int from, String tag);
    }

    /**
     * onError gets only the non-empty reasons sent by sendError.
     */
    public interface DataCallback {
        void onDataLoaded(List<ParamBean> listBean, long jobId,long userId,long resumeId, int from, boolean isRefresh);

        void onError(String errorReason);
    }
}

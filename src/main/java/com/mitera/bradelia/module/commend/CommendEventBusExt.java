/*
 * Passes results, data pages and errors between screens as broadcasts on one shared action through
 * ReceiverUtils, and a data page also carries a job name. dataInt 1 marks a result, dataInt 2
 * marks a data page, and an error is recognised only by its non-empty reason extra. sendData puts
 * the list into ParamCache under a key made from the current time in milliseconds and sends only
 * the key, which dataReceiver uses to take the list back. Each receiver is registered and
 * unregistered on its own and reports to its own callback, if set.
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
 * Has the same two-receiver layout as CommendEventBus, but its own callback types and its own
 * extra-key layout.
 */
public class CommendEventBusExt {

    private Context context;
    private ResultCallbackExt resultCallback;
    private DataCallbackExt dataCallback;

    public CommendEventBusExt(Context context) {
        this.context = context;
    }

    /**
     * dataInt 1 lets resultReceiver pick this message out of the shared action.
     */
    public void sendResult(int from, String tag) {
        Intent intent = new Intent(AppConstants.receiverDetailNextPageRequest);
        intent.putExtra(AppConstants.dataFrom, from);
        intent.putExtra(AppConstants.dataTag, tag);
        intent.putExtra(AppConstants.dataInt, 1);
        ReceiverUtils.sendBroadcast2(context, intent);
    }

    public void sendData(List<ParamBean> listBean, long jobId, long userId, String jobName, int from, boolean isRefresh) {
        // Sends resumeId 0, the same value the receiver uses when the extra is missing.
        sendData(listBean, jobId, userId, jobName, 0, from, isRefresh);
    }

    public void sendData(List<ParamBean> listBean, long jobId, long userId, String jobName, long resumeId, int from, boolean isRefresh) {
        // The list stays in ParamCache and only this string key travels in the intent.
        String listKey = String.valueOf(System.currentTimeMillis());
        ParamCache.getInstance().put(listKey, listBean);

        Intent intent = new Intent(AppConstants.receiverDetailNextPageRequest);
        intent.putExtra(AppConstants.dataInt, 2);
        intent.putExtra(AppConstants.dataEntity, listKey);
        intent.putExtra(AppConstants.dataId, jobId);
        // userId goes under dataLong and resumeId under dataJobId, the reverse of CommendEventBus,
        // so only this class's dataReceiver reads them correctly.
        intent.putExtra(AppConstants.dataLong, userId);
        // A null jobName is sent as it is and arrives as null.
        intent.putExtra(AppConstants.dataString, jobName);
        intent.putExtra(AppConstants.dataJobId, resumeId);
        intent.putExtra(AppConstants.dataFrom, from);
        intent.putExtra(AppConstants.dataBoolean, isRefresh);
        ReceiverUtils.sendBroadcast2(context, intent);
    }

    public void sendError(String errorReason) {
        Intent intent = new Intent(AppConstants.receiverDetailNextPageRequest);
        // The error message has no dataInt, so resultReceiver ignores it.
        intent.putExtra("com.mitera.bradelia.ERROR_REASON", errorReason);
        ReceiverUtils.sendBroadcast2(context, intent);
    }

    /**
     * Sees every broadcast on the shared action and reports only those with dataInt 1 while a
     * result callback is set. from falls back to -1.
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

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), AppConstants.receiverDetailNextPageRequest)) {
                String errorMessage = intent.getStringExtra("com.mitera.bradelia.ERROR_REASON");
                // A non-empty reason wins over every other extra and goes to onError.
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (dataCallback != null) {
                        dataCallback.onError(errorMessage);
                    }
                } else if (intent.getIntExtra(AppConstants.dataInt, 0) == 2) {
                    String listKey = intent.getStringExtra(AppConstants.dataEntity);
                    // The list is taken by its key, and a null or empty list ends handling without
                    // any callback.
                    List<ParamBean> listBean = ParamCache.getInstance().take(listKey);
                    if (!LList.isEmpty(listBean)) {
                        // The callback is checked before any extra is read, so nothing is read
                        // while no data callback is set.
                        if (dataCallback != null) {
                            int from = intent.getIntExtra(AppConstants.dataFrom, -1);
                            long jobId = intent.getLongExtra(AppConstants.dataId, 0);
                            // userId and resumeId are read from the swapped keys that sendData
                            // used. Missing ids become 0, from becomes -1, and isRefresh becomes
                            // false.
                            long userId = intent.getLongExtra(AppConstants.dataLong, 0);
                            String jobName = intent.getStringExtra(AppConstants.dataString);
                            long resumeId = intent.getLongExtra(AppConstants.dataJobId, 0);
                            boolean isRefresh = intent.getBooleanExtra(AppConstants.dataBoolean, false);
                            String errorReason = intent.getStringExtra("com.mitera.bradelia.ERROR_REASON");

                            if(TextUtils.isEmpty(errorReason)) {
                                dataCallback.onDataLoaded(listBean, jobId,userId, jobName, resumeId, from, isRefresh);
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
     * Returns this so that a callback setter and registration can be chained.
     */
    public CommendEventBusExt registerResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverDetailNextPageRequest);
        ReceiverUtils.registerReceiver2(context, intentFilter, resultReceiver);
        return this;
    }

    public CommendEventBusExt unregisterResultReceiver() {
        ReceiverUtils.unregisterReceiver2(context, resultReceiver);
        return this;
    }

    /**
     * Listens on the same action as the result receiver, so both can be registered at once without
     * sharing state.
     */
    public CommendEventBusExt registerDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverDetailNextPageRequest);
        ReceiverUtils.registerReceiver2(context, intentFilter, dataReceiver);
        return this;
    }

    public CommendEventBusExt unregisterDataReceiver() {
        ReceiverUtils.unregisterReceiver2(context, dataReceiver);
        return this;
    }

    /**
     * Read on each broadcast, so it can be replaced while the receiver is registered.
     */
    public CommendEventBusExt setResultCallback(ResultCallbackExt resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public CommendEventBusExt setDataCallback(DataCallbackExt dataCallback) {
        this.dataCallback = dataCallback;
        return this;
    }

    public interface ResultCallbackExt {
        void onResult(int from, String tag);
    }

    /**
     * onDataLoaded gets the job name exactly as sent, so it may be null.
     */
    public interface DataCallbackExt {
        void onDataLoaded(List<ParamBean> listBean, long jobId,long userId, String jobName, long resumeId, int from, boolean isRefresh);

        void onError(String errorReason);
    }
}

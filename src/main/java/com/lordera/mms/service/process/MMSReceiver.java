/*
 * Treats any broadcast it receives as a cue to call MMSServiceNative.startIfNeeded. Only when that
 * returns true does it log and post the "mms_receive" tag through ExceptionUtils.
 */
package com.lordera.mms.service.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordera.mms.service.MMSServiceNative;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;

public class MMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MMSServiceNative.startIfNeeded(context)) {
            MMSLogger.logInfo("MMSReceiver", "MMSReceiver startMMSService");
            ExceptionUtils.postMessage("mms_receive");
        }
    }
}

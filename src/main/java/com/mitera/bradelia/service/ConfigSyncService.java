package com.mitera.bradelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mitera.bradelia.common.BasicDataManager;

/**
 * Started on login: brings the local base data (cities, levels, filters, words) up to the server's,
 * then stops.
 */
public class ConfigSyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BasicDataManager.getInstance().updateLocalData();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

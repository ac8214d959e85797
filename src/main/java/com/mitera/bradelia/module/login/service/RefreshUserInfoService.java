/*
 * Runs one LoginDataLoader per start command and stops itself when the loader reports it has
 * finished; the login result itself is ignored.
 */
package com.mitera.bradelia.module.login.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mitera.bradelia.module.login.session.LoginDataLoader;

/**
 * Started on login: loads the account's data (LoginDataLoader) once, then stops.
 */
public class RefreshUserInfoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        LoginDataLoader loader = new LoginDataLoader();
        loader.setCallback(new LoginDataLoader.LoginCallback() {
            @Override
            public void onLoginResult(boolean success, String errorMsg) {
            }

            @Override
            public void onFinish() {
                // stopSelf with this startId stops the service only if no later start has arrived,
                // so a newer load keeps running.
                stopSelf(startId);
            }
        });
        loader.loadUserInfo();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

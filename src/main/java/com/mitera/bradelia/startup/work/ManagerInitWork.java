/*
 * Startup step that asks BasicDataManager to refresh its local data, then lets the chain continue.
 */
package com.mitera.bradelia.startup.work;

import android.os.Handler;

import com.mitera.bradelia.common.BasicDataManager;

public class ManagerInitWork extends Work {

    ManagerInitWork(Handler handler) {
        super(handler);
    }

    @Override
    boolean execute(Object[] args) {
        BasicDataManager.getInstance().updateLocalData();
        return true;
    }
}

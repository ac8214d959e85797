/*
 * Startup step that runs AppInitializer and relays its callbacks to a StartupListener as progress
 * values. execute returns false, so the chain pauses. onFinish, delivered on the main looper,
 * reports full progress and then calls proceed with no arguments to resume the chain.
 */
package com.mitera.bradelia.startup.work;

import android.os.Handler;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.startup.AppInitializer;

public class DbUpgradeWork extends Work implements AppInitializer.Listener {

    private StartupFlow.StartupListener listener;

    DbUpgradeWork(Handler handler, StartupFlow.StartupListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    boolean execute(Object[] args) {
        AppInitializer initializer = new AppInitializer();
        initializer.setContext(App.getAppContext());
        initializer.setListener(this);
        initializer.start();
        return false;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            // Integer.MAX_VALUE is used as the total, so the start reads as zero progress.
            listener.onProgress(0, Integer.MAX_VALUE);
        }
    }

    @Override
    public void onProgress(long current, long total) {
        if (listener != null) {
            // The casts keep only the low 32 bits of any value outside the int range.
            listener.onProgress((int) current, (int) total);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onProgress(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        proceed();
    }
}

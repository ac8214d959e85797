/*
 * Startup step that registers the foreground monitor on the application and adds the list
 * analytics manager as its listener on every run. In debug builds only, it also initialises Stetho
 * with dumpapp and the WebKit inspector.
 */
package com.mitera.bradelia.startup.work;

import android.content.Context;
import android.os.Handler;

import com.facebook.stetho.Stetho;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.event.ListAnalyticsManager;
import com.mitera.bradelia.utils.ForegroundMonitor;

public class DebugToolsWork extends Work {

    DebugToolsWork(Handler handler) {
        super(handler);
    }

    @Override
    boolean execute(Object[] args) {
        Context context = App.getAppContext();
        //初始化 ForegroundMonitor 并注册监听
        ForegroundMonitor.register(App.get().getApplication());
        ForegroundMonitor.getInstance().addListener(ListAnalyticsManager.getInstance());

        if (App.get().isDebug()) {
            Stetho.initialize(Stetho.newInitializerBuilder(context)
                    .enableDumpapp(Stetho.defaultDumperPluginsProvider(context))
                    .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(context))
                    .build());
        }
        return true;
    }
}

/*
 * Sets up the process-wide state of the app. On create it records itself as the singleton, makes a
 * main-thread handler, initialises the lbase library with a debug flag read from the installed
 * application's flags, reloads preferences, routes account changes to AccountStateHandler, and
 * then passes the process to ProcessDispatcher. The ORM database is opened lazily on the first db
 * call and then shared.
 */
package com.mitera.bradelia.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.receiver.AccountStateHandler;
import com.mitera.bradelia.startup2.ProcessDispatcher;
import com.zalsara.lbase.AppBuildConfig;
import com.zalsara.lbase.LBase;
import com.zalsara.lbase.application.LApplication;
import com.zalsara.lbase.orm.LiteOrm;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.impl.SQLiteHelper;
import com.zalsara.lbase.util.SP;

import java.io.File;
import java.util.concurrent.ExecutorService;

import message.chat.TaskExecutor;

/**
 * The Application: sets up the lbase library, then hands each process to ProcessDispatcher. Holds
 * the app database (the lbase ORM), the main-thread handler and the build's debug flag.
 */
public class App extends LApplication {

    private static final String DB_NAME = "bradelia.db";
    private static final int DB_VERSION = 1;

    private static App instance;

    /**
     * The instance is also set at construction, so get returns this object from then on, before
     * onCreate has run.
     */
    public App() {
        instance = this;
    }

    private Handler mainHandler;
    private DataBase dataBase;

    public static App get() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static ExecutorService getRemoteExecutor() {
        return TaskExecutor.getRemoteExecutor();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        LBase.init(this, new AppBuildConfig(isDebug()), null);
        // Preferences are read from this application's files.
        SP.reload();
        UserManager.setAccountListener(new UserManager.AccountListener() {
            @Override
            public void onAccountChanged(boolean loggedIn) {
                // Passes App.this because the plain this here would be the anonymous listener.
                AccountStateHandler.onAccountChanged(App.this, loggedIn);
            }
        });
        // Runs last, after the library, preferences and account listener are already in place.
        ProcessDispatcher.init(this);
    }

    public Application getApplication() {
        return this;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public boolean isDebug() {
        // Reads the installed application's flags, so the answer follows how the APK was built,
        // not a constant.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public File getAppCacheDir() {
        File dir = getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is unavailable, and then the
        // internal cache directory is used.
        return dir != null ? dir : getCacheDir();
    }

    /** The app database, opened on first use. */
    public synchronized DataBase db() {
        // Because the method is synchronized, two threads calling at once open only one database,
        // and every later call returns that same instance.
        if (dataBase == null) {
            dataBase = LiteOrm.newInstance(new DataBaseConfig(this, DB_NAME, DB_VERSION,
                    new SQLiteHelper.OnUpdateListener() {
                        @Override
                        public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                        }
                    }));
        }
        return dataBase;
    }
}

package com.zalsara.lbase.orm.db;

import android.content.Context;

import com.zalsara.lbase.orm.db.impl.SQLiteHelper;

/**
 * Where and at which version a database is opened.
 */
public class DataBaseConfig {
    public Context context;
    public String dbName;
    public int dbVersion;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName, int dbVersion,
                          SQLiteHelper.OnUpdateListener onUpdateListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
        this.onUpdateListener = onUpdateListener;
    }
}

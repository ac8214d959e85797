/*
 * Holds static state for request reporting: a context, a SpiderConfig, the twl_report prefs and a
 * LiteOrm database named twl_report.db. init must run first and supplies all of them. The record
 * methods map each request event to an action code for ReportUploader, skipping upload-log and
 * token-update URLs. submit hands a ReportCallback to ReportUploader. All of them do nothing
 * outside the main process.
 */
package com.lordera.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalsara.lbase.orm.LiteOrm;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.impl.SQLiteHelper;
import com.lordera.config.SpiderConfig;
import com.lordera.e.prefs.Prefs;
import com.lordera.e.prefs.PrefsFactory;
import com.lordera.e.process.ProcessUtils;
import com.lordera.report.db.ReportUploader;

import java.util.HashSet;
import java.util.Set;

public class ReportManager {
    private static DataBase database;
    private static Context context;
    private static SpiderConfig provider;
    private static Prefs prefs;
    /**
     * Substring keys; a URL containing any of them is not recorded.
     */
    private static Set<String> excludedPaths = new HashSet<>();

    public static Context getContext() {
        return context;
    }

    public static void init(Context context, SpiderConfig provider) {
        if (context == null || provider == null) {
            throw new IllegalArgumentException("必须为TwlReportManager初始化Context and TwlAppProvider");
        }

        ReportManager.context = context;
        ReportManager.provider = provider;
        // Repeated init calls re-add the same keys with no effect, since this is a set, and reopen
        // prefs, but the database is created only on the first call.
        excludedPaths.add("app/uploadLogFile");
        excludedPaths.add("token/update");
        prefs = PrefsFactory.openPrefs(ReportManager.context, "twl_report");
        if (database == null) {
            // Schema version 1 with an empty upgrade handler.
            DataBaseConfig config = new DataBaseConfig(ReportManager.context,
                                                       "twl_report.db", 1,
                                                       new SQLiteHelper.OnUpdateListener() {
                                                           @Override
                                                           public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                                                           }
                                                       });
            database = LiteOrm.newInstance(config);
        }
    }

    public static DataBase getDatabase() {
        return database;
    }

    public static Prefs getPrefs() {
        return prefs;
    }

    public static SpiderConfig getProvider() {
        return provider;
    }

    public static void recordCreate(String url) {
        if (isExcluded(url) || isDisabled())
            return;
        // Action codes: kz_mcp_c for create, kz_mcp_f fail, kz_mcp_r response, kz_mcp_s send.
        ReportUploader.getInstance().recordAction("kz_mcp_c");
    }

    public static void recordFail(String url) {
        if (isExcluded(url) || isDisabled())
            return;
        ReportUploader.getInstance().recordAction("kz_mcp_f");
    }

    public static void recordResponse(String url) {
        if (isExcluded(url) || isDisabled())
            return;
        ReportUploader.getInstance().recordAction("kz_mcp_r");
    }

    public static void recordSend(String url) {
        if (isExcluded(url) || isDisabled())
            return;
        ReportUploader.getInstance().recordAction("kz_mcp_s");
    }

    public static void submit(ReportCallback callback) {
        if (isDisabled())
            return;
        ReportUploader.getInstance().dealReport(callback);
    }

    private static boolean isExcluded(String url) {
        // A null or empty URL is never excluded, so it is still recorded in the main process.
        if (TextUtils.isEmpty(url))
            return false;
        for (String key : excludedPaths) {
            if (url.contains(key))
                return true;
        }
        return false;
    }

    private static boolean isDisabled() {
        // Uses the context from init; every record and submit call goes through this check.
        return !ProcessUtils.isMainProcess(context);
    }
}

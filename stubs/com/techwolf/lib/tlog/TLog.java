/*
 * Stand-in for the maker's logging library com.techwolf.lib.tlog (not served by any registry).
 * Writes every line to android.util.Log and, once init has run, appends it to a log file per day
 * under the app's files folder (tlog/yyyyMMdd.log); upload hands those files to the configured
 * LogReportManager.LogUploader.
 */
package com.techwolf.lib.tlog;

import android.util.Log;

import com.techwolf.lib.tlog.config.TLogConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TLog {
    private static TLogConfig config;

    public static synchronized void init(TLogConfig logConfig) {
        config = logConfig;
    }

    public static void debug(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        write(Log.INFO, tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        write(Log.WARN, tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        write(Log.ERROR, tag, format(format, args));
    }

    public static void error(String tag, Throwable tr, String format, Object... args) {
        write(Log.ERROR, tag, format(format, args) + "\n" + trace(tr));
    }

    public static void info(String tag, Throwable tr, String format, Object... args) {
        write(Log.INFO, tag, format(format, args) + "\n" + trace(tr));
    }

    private static String trace(Throwable tr) {
        StringWriter trace = new StringWriter();
        if (tr != null) {
            tr.printStackTrace(new PrintWriter(trace));
        }
        return trace.toString();
    }

    public static void log(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    /** Lines are written as they come, so there is nothing buffered to flush. */
    public static void flush() {
    }

    public static void flushSync() {
    }

    /** Hands today's log file to the uploader. */
    public static void upload() {
        upload(Calendar.getInstance());
    }

    /** Hands the log file of the given day to the uploader, when there is one. */
    public static void upload(Calendar day) {
        TLogConfig current = config;
        if (current == null || current.getReportHandler() == null) {
            return;
        }
        File file = fileOf(current, day.getTime());
        if (file.exists()) {
            current.getReportHandler().upload(new File[]{file});
        }
    }

    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    static void write(int priority, String tag, String message) {
        TLogConfig current = config;
        if (current == null || current.isDebug() || priority >= Log.INFO) {
            Log.println(priority, tag == null ? "TLog" : tag, message);
        }
        if (current == null) {
            return;
        }
        synchronized (TLog.class) {
            Date now = new Date();
            File file = fileOf(current, now);
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + message + "\n");
            } catch (IOException e) {
                Log.w("TLog", "log file not written", e);
            }
        }
    }

    private static File fileOf(TLogConfig current, Date day) {
        File dir = new File(current.getContext().getFilesDir(), "tlog");
        return new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(day) + ".log");
    }
}

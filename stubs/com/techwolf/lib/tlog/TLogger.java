/*
 * Stand-in for com.techwolf.lib.tlog.TLogger (the maker's logging library, not served): one
 * formatted line through TLog.
 */
package com.techwolf.lib.tlog;

public class TLogger {
    public static void log(String tag, String format, Object... args) {
        TLog.info(tag, format, args);
    }
}

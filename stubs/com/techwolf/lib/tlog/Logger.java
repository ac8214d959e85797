/*
 * Stand-in for com.techwolf.lib.tlog.Logger (the maker's logging library, not served): formatted
 * lines through TLog.
 */
package com.techwolf.lib.tlog;

public class Logger {
    public static void info(String tag, String format, Object... args) {
        TLog.info(tag, format, args);
    }
}

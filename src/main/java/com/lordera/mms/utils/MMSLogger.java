/*
 * Static logging facade that formats messages as "[tag] text" and hands them to a replaceable sink
 * under the fixed tag "MMSService". Filtering happens twice: the facade compares the sink's level
 * with each method's threshold, and the default sink compares sLevel again before writing to
 * android.util.Log. Setting the sink to null silences every method.
 */
package com.lordera.mms.utils;

import android.util.Log;

public final class MMSLogger {
    public static interface LogSink {
        public int getLevel();
        public void info(String tag, String what);
        public void debug(String tag, String what);
        public void error(String tag, String what);
        public void flush();
    }

    /**
     * Threshold for the default sink; at 0 every kind of message is written. Debug stops above 1,
     * info above 2 and error above 4.
     */
    private static int sLevel = 0;
    private static LogSink sDefaultSink = new LogSink() {

        @Override
        public void info(String tag, String what) {
            if (sLevel > 2) {
                return;
            }
            Log.i(tag, what);
        }

        @Override
        public void debug(String tag, String what) {
            if (sLevel > 1) {
                return;
            }
            Log.d(tag, what);
        }

        @Override
        public void error(String tag, String what) {
            if (sLevel > 4) {
                return;
            }
            Log.e(tag, what);
        }

		@Override
		public int getLevel() {
			return sLevel;
		}

		@Override
		public void flush() {
		}

    };

    private static LogSink sSink = sDefaultSink;

    public static void setSink(LogSink sink) {
        sSink = sink;
    }

    public static int getLevel() {
        // 6 is above every threshold used below.
        return sSink != null ? sSink.getLevel() : 6;
    }

    public static void logError(String tag, String what) {
        logError(tag, what, (Object[]) null);
    }

    public static void logInfo(String tag, String what) {
        // The two-argument info call goes through the varargs logInfo, so it prints at level 2
        // like the varargs logInfo.
        logInfo(tag, what, (Object[]) null);
    }

    public static void logError(String tag, String what, Object... vars) {
        if (sSink == null || getLevel() > 4) {
            return;
        }

        // With vars null, the text is used as is and a null text becomes empty; otherwise what is
        // treated as a String.format pattern.
        String msg = vars == null ? what : String.format(what, vars);
        if (msg == null) {
        	msg = "";
        }
        String text = formatMessage(tag, msg);
        sSink.error("MMSService", text);
    }

    public static void logInfo(String tag, String what, Object... vars) {
        if (sSink == null || getLevel() > 2) {
            return;
        }

        String msg = vars == null ? what : String.format(what, vars);
        if (msg == null) {
        	msg = "";
        }
        String text = formatMessage(tag, msg);
        sSink.info("MMSService", text);
    }

    public static void logDebug(String tag, String what, Object... vars) {
        if (sSink == null || getLevel() > 1) {
            return;
        }

        String msg = vars == null ? what : String.format(what, vars);
        if (msg == null) {
        	msg = "";
        }
        String text = formatMessage(tag, msg);
        sSink.debug("MMSService", text);
    }

    public static void logException(String tag, Throwable e, String what, Object... vars) {
        // Exceptions use Log.WARN (5) as the cut-off, one above logError. At level 5 the facade
        // lets an exception through, but the default sink's error() drops it.
        if (sSink == null || getLevel() > Log.WARN) {
            return;
        }

        String msg = vars == null ? what : String.format(what, vars);
        if (msg == null) {
        	msg = "";
        }
        String text = formatMessage(tag, msg) + "  " + Log.getStackTraceString(e);
        sSink.error("MMSService", text);
    }

    private static String formatMessage(String tag, String msg) {
        // Takes a ReusableBuilders builder and returns its string at once, before any other
        // builder is obtained on this thread.
        StringBuilder sb = ReusableBuilders.obtainBuilder();
        sb.append("[").append(tag).append("]").append(" ").append(msg);
        return sb.toString();
    }

    public static void flush() {
        if (sSink != null)
            sSink.flush();
    }
}

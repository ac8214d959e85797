package com.mitera.bradelia.exception;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's checked exception for parse errors in request callbacks, and the helpers that log a
 * caught error.
 */
public class MException extends Exception {

    private static final String TAG = "MException";

    public MException(String message) {
        super(message);
    }

    public MException(String message, Throwable cause) {
        super(message, cause);
    }

    public static void printError(Throwable e) {
        printError(TAG, e);
    }

    public static void printError(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /** The stack trace of e as text, as kept in a crash record. */
    public static String getErrorLog(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

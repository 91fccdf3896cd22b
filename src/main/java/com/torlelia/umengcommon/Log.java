package com.torlelia.umengcommon;

/**
 * The analytics part's log. Errors always go to the Android log; warnings and debug output only
 * while LOG is on.
 */
public class Log {

    /**
     * Read on every warn and debug call, so switching it at run time takes effect from the next
     * message.
     */
    public static boolean LOG = false;

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        if (LOG) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, msg);
        }
    }
}

/*
 * Static wrappers that pass a tag and a message straight to android.util.Log at verbose, debug,
 * info or error level, with no filtering or formatting.
 */
package app.util;

import android.util.Log;

/** Static log calls over android.util.Log, one per level. */
public final class Logger {
    /**
     * Private, so the class cannot be instantiated.
     */
    private Logger() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

/*
 * Static wrappers around android.util.Log whose output depends on a fixed environment string that
 * is compared against "dev" and "staging", and only those two values reach Log. With the value
 * "prod" set here, every method skips logging and returns 0, so callers get no output.
 */
package io.presage.support;

import android.util.Log;

public class DebugLog {

    public static int debug(String tag, String msg) {
        return "prod".equals("dev") || "prod".equals("staging") ? Log.d(tag, msg)
                : "prod".equals("prod") ? 0 : 0;
    }

    public static int info(String tag, String msg) {
        return "prod".equals("dev") || "prod".equals("staging") ? Log.i(tag, msg)
                : "prod".equals("prod") ? 0 : 0;
    }

    public static int error(String tag, String msg) {
        return "prod".equals("dev") || "prod".equals("staging") ? Log.e(tag, msg)
                : "prod".equals("prod") ? 0 : 0;
    }

    public static int errorWithThrowable(String tag, String msg, Throwable throwable) {
        return "prod".equals("dev") || "prod".equals("staging") ? Log.e(tag, msg, throwable) :
                "prod".equals("prod") ? 0 : 0;
    }

}

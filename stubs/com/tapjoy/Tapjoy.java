/*
 * Stand-in for the Tapjoy SDK's entry point (the real SDK isn't rebuilt): connecting with a non-empty key
 * makes the SDK connected at once, then reports success on the main looper (failure for an empty key).
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean connected;

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        connected = !TextUtils.isEmpty(sdkKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity activity) {
    }

    /**
     * Ignored here, unlike Tapjoy, which turns its debug logging on.
     */
    public static void setDebugEnabled(boolean enable) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}

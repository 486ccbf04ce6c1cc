/*
 * Reads the active network from ConnectivityManager and builds isWifi on it; each call asks the
 * system again, nothing is cached.
 */
package io.presage.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /**
     * Null when there is no active network.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No network counts as not Wi-Fi rather than failing.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private NetworkUtils() {
    }
}

package io.presage.identity;

import android.content.Context;

/**
 * The app's io.presage API key, stored by the SDK start.
 */
public final class AppIdentity {

    public static String getAppId(Context context) {
        // Null until the SDK has been started once.
        return context.getSharedPreferences("presage", 0).getString("api_key", null);
    }

    public static void setAppId(Context context, String appId) {
        // Written synchronously so the key is stored before start goes on.
        context.getSharedPreferences("presage", 0).edit().putString("api_key", appId).commit();
    }

    private AppIdentity() {
    }
}

package io.presage.support;

import android.content.Context;

/**
 * Gives the device's advertising id. Play services are not part of this build, so there is none.
 */
public final class AdvertisingIdProvider {

    public static AdvertisingIdProvider from(Context context) {
        return new AdvertisingIdProvider();
    }

    public String getAdvertisingId() {
        // Always null, so callers must cope with a missing ID.
        return null;
    }

    private AdvertisingIdProvider() {
    }
}

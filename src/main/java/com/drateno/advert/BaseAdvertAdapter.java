/*
 * Base for ad-network adapters, each identified by its advert code; validation does nothing and
 * the SDK version is null unless overridden.
 */
package com.drateno.advert;

import android.app.Activity;

public abstract class BaseAdvertAdapter implements AdvertActivityListener {

    public void validateAdsAdapter(Activity activity) {
    }

    public abstract String getAdvertCode();

    public String getSDKVesion() {
        return null;
    }
}

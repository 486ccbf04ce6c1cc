/* Stand-in for the AppLovin SDK's ad service (the real SDK isn't rebuilt): each load answers an ad on the main looper. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /**
     * Never fails and ignores the size in this stub, unlike AppLovin.
     */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd() {
        }));
    }
}

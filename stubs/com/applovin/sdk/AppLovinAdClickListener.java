/* Stand-in for the AppLovin SDK's click listener (the real SDK isn't rebuilt). */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}

/* Stand-in for the AppLovin SDK's ad size (the real SDK isn't rebuilt). */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}

/* Stand-in for the AppLovin SDK's ad (the real SDK isn't rebuilt). */
package com.applovin.sdk;

public interface AppLovinAd {
}

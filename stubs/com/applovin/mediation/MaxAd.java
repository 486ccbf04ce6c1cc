/* Stand-in for AppLovin MAX's ad (the real SDK isn't rebuilt). */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}

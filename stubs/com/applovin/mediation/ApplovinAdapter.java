/* Stand-in for Google Mobile Ads' AppLovin mediation adapter (the real one isn't rebuilt): only named in a request. */
package com.applovin.mediation;

public class ApplovinAdapter {
}

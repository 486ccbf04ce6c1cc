/* Stand-in for Google Mobile Ads' Vungle mediation adapter (the real one isn't rebuilt): only named in a request. */
package com.vungle.mediation;

public class VungleInterstitialAdapter {
}

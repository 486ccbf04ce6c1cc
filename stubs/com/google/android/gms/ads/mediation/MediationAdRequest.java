/* Stand-in for Google Mobile Ads' MediationAdRequest, handed to custom events (the real SDK isn't rebuilt). */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}

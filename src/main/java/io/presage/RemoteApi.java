package io.presage;

public interface RemoteApi {
    /**
     * An AdSuccessResponse when an ad was found for the placement.
     */
    AdResponse fetchAd(String placementId);

    /**
     * Requests the URL in the background (impressions, clicks); the answer is not read.
     */
    void requestUrl(String url);
}

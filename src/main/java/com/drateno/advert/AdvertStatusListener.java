package com.drateno.advert;

/**
 * Reports show events by code and show failures; platformCode identifies the ad network that failed.
 */
public interface AdvertStatusListener {
    void onError(int code, String advertCode);
    void onErrorWithDetail(int code, String description, String platformCode);
}

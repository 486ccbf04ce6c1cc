package com.drateno.advert;

/**
 * Reports load failures; platformCode identifies the ad network that failed.
 */
public interface AdvertStatusListener {
    void onError(int code, String description);
    void onErrorWithDetail(int code, String description, String platformCode);
}

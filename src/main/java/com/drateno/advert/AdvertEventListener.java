package com.drateno.advert;

/**
 * Reports preload outcomes; the detail form reports a failure with a numeric code and type.
 */
public interface AdvertEventListener {
    void onResult(String advertCode);
    void onResultDetail(int code, int type, String description, String platformCode);
}

package com.drateno.advert;

/**
 * Reports display outcomes; the detail form adds a numeric code and type.
 */
public interface AdvertEventListener {
    void onResult(String arg);
    void onResultDetail(int code, int type, String description, String platformCode);
}

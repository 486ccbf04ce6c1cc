package io.presage;

/**
 * Hears of ad errors raised from outside and of preloaded ads that expired.
 */
public interface AdEventListener {
    /**
     * Takes no details; only that an error happened.
     */
    void reportAdError();

    void onAdExpired(Ad ad);
}

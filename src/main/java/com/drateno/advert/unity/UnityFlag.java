/*
 * Integer tags, 1001 to 1006, that name the ad format in each JSON message sent to Unity, where
 * the value is stored under the resulType key.
 */
package com.drateno.advert.unity;

public class UnityFlag {
    /**
     * banner
     */
    public final static int FLAG_BANNER = 1001;
    /**
     * interstitial
     */
    public final static int FLAG_INTERSTITIAL = 1002;
    /**
     * video
     */
    public final static int FLAG_VIDEO = 1003;
    /**
     * IapInterstitial
     */
    public final static int FLAG_IapInterstitial = 1004;
    /**
     * native
     */
    public final static int FLAG_NATIVE = 1005;
    /**
     * splash
     */
    public final static int FLAG_SPLASH = 1006;
}

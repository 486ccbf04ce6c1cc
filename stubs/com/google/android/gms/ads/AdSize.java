/* Stand-in for Google Mobile Ads' AdSize (the real SDK isn't rebuilt). */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * This carries no width or height, unlike the real 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}

/*
 * Tapjoy app ID and placement IDs, overwritten by TapjoyInitializer.init from online config.
 */
package com.drateno.advert.tapjoy;

public class TapjoyConfig {
    // Tapjoy appID
    public static String appId = "";
    // 广告位id
    public static String videoPlacementId = "";
    public static String interstitialPlacementId = "";
}

/*
 * Vungle app and placement IDs, filled in by VungleInitializer.init from online config.
 */
package com.drateno.advert.vungle;

public class VungleConfig {
    //广告平台id
    public static String appId = "";

    //vungle广告位id
    public static String videoPlacementId = "";
    public static String interstitialPlacementId = "";

}

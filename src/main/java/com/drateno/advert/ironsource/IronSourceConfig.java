/*
 * Holds the IronSource app ID as shared, mutable static state.
 */
package com.drateno.advert.ironsource;

public class IronSourceConfig {
    // 广告平台id
    public static String appId = "";

}

package com.drateno.advert.facebook;

/**
 * Facebook 广告ID配置
 */
public class FacebookConfig {
    //广告平台id
    public static String appId = "";

    //广告位id
    public static String placementId = "";
}

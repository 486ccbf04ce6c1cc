package com.drateno.advert.entity;

/**
 * Constant order defines ordinal values; appending keeps existing ordinals stable.
 */
public enum  AdvertType {
    Interstitial,       // 插屏广告
    Video,          // 激励视频
    Banner,      // banner广告
    Splash,      // 开屏
    Native;     // 信息流
}

package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * 插屏广告回调类
 */

public interface InterstitialCallback {
    /**
     * 插屏广告显示失败
     *
     * @param errorCode 错误代码
     */
    void onInterstitialShowFailed(AdErrorCode errorCode);

    /**
     * 插屏广告显示成功
     */
    void onInterstitialShowSucceeded();

    /**
     * 插屏广告被点击
     */
    void onInterstitialClicked();

    /**
     * 插屏广告被关闭
     */
    void onInterstitialClosed();

}

/*
 * Splash ad events: a failure with an error code, and shown, clicked and closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * 开屏广告回调类
 */

public interface SplashCallback {

    void onSplashShowFailed(AdErrorCode errorCode);

    void onSplashShow();

    void onSplashClicked();

    void onSplashClosed();

}

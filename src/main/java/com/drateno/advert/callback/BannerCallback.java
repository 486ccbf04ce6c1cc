package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * 横幅广告回调类
 */

public interface BannerCallback {
    /**
     * 横幅广告显示失败
     *
     * @param errorCode 错误代码
     */
    void onBannerShowFailed(AdErrorCode errorCode);

    /**
     * 横幅广告显示成功
     */
    void onBannerShow();

    /**
     * 横幅广告被点击
     */
    void onBannerClicked();

    /**
     * 横幅广告被关闭
     */
    void onBannerClosed();
}

/*
 * Callbacks a native ad reports to its caller: a failure with an error code, then show, click and
 * close events.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface NativeCallback {
    /**
     * 原生广告显示失败
     *
     * @param errorCode 错误代码
     */
    void onNativeShowFailed(AdErrorCode errorCode);

    /**
     * 原生广告显示成功
     */
    void onNativeShow();

    /**
     * 原生广告被点击
     */
    void onNativeClicked();

    /**
     * 原生广告被关闭
     */
    void onNativeClosed();
}

package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * 视频广告回调类
 */

public interface VideoCallback {


    /**
     * 视频广告播放失败
     *
     * @param errorCode 错误代码
     */
    void onVideoShowFailed(AdErrorCode errorCode);

    /**
     * 视频广告开始播放
     */
    void onVideoShow();

    /**
     * 视频广告被点击
     */
    void onVideoClicked();

    /**
     * 视频广告被关闭
     *
     * @param isFinished 是否完成观看
     */
    void onVideoClosed(boolean isFinished);

}

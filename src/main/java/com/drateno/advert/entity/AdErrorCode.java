/*
 * Reasons an ad request can fail, each carrying a fixed integer code from 0 to 6 that matches its
 * declaration position.
 */
package com.drateno.advert.entity;

public enum AdErrorCode {
    ADVERT_ERROR_LOADED_FAILED(0),       // 广告加载失败
    ADVERT_ERROR_NO_SUPPORT(1),      // 不支持
    ADVERT_ERROR_SWITCHCLOSE(2),         // 开关未开
    ADVERT_ERROR_NO_ADLIST(3),           // 无广告列表
    ADVERT_ERROR_MISS_INTERVAL(4),           // 不满足广告间隔
    ADVERT_ERROR_NETWORK(5),          // 网络错误
    ADVERT_ERROR_UNKNOW(6);         // 未知错误

    private int code;
    private AdErrorCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return this.code;
    }
}

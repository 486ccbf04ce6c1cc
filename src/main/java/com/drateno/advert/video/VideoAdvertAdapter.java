package com.drateno.advert.video;

import android.app.Activity;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.BaseAdvertAdapter;

/**
 * 视频广告
 */
public abstract class VideoAdvertAdapter extends BaseAdvertAdapter {

    /**
     * 显示广告
     */
    public abstract void showVideoAdvert(Activity activity, AdvertStatusListener callback);

    /**
     * 重新载入广告
     */
    public abstract void reloadVideoAdvert(Activity activity, AdvertEventListener listener);

    /**
     * 广告是否准备就绪
     */
    public abstract boolean videoAdvertIsLoaded(Activity activity);
}

package com.drateno.advert.banner;

import android.app.Activity;

import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.BaseAdvertAdapter;

/**
 * Contract each banner network implements; hideBanner only detaches the view, while removeBanner
 * discards the loaded banner, so a later show needs a fresh load.
 */
public abstract class BannerAdapter extends BaseAdvertAdapter {

    /**
     * 展示banner
     *
     * @param activity 上下文
     */
    public abstract void showBanner(Activity activity, final AdvertStatusListener callback);

    /**
     * 移除banner
     *
     * @param activity 上下文
     */
    public abstract void removeBanner(Activity activity);

    /**
     * 隐藏banner，此操作请勿移除banner，会造成无法展示的情况
     *
     * @param activity 上下文
     */
    public abstract void hideBanner(Activity activity);

    /**
     * 设置banner的align
     *
     * @param activity 上下文
     * @param align    设置banner的位置
     */
    public abstract void setBannerAlign(Activity activity, int align);

    /**
     * 当前是否已加载banner
     */
    public abstract boolean hasLoadBanner();
}

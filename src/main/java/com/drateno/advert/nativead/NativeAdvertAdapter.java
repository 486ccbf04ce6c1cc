package com.drateno.advert.nativead;

import android.app.Activity;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.BaseAdvertAdapter;

/**
 * Native ad contract: load places the ad at x, y with the given width and height, and show
 * should follow isReady returning true.
 */
public abstract class NativeAdvertAdapter extends BaseAdvertAdapter {

    public abstract void load(Activity activity, float x, float y, float width, float height, AdvertStatusListener statusListener);

    public abstract void hide(Activity activity);

    public abstract void show(Activity activity, AdvertEventListener eventListener);

    public abstract boolean isReady(Activity activity);
}

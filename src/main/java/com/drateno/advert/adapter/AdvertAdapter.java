/*
 * Base for ad adapters that show an ad in an activity and report progress to a status listener.
 */
package com.drateno.advert.adapter;

import android.app.Activity;

import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.BaseAdvertAdapter;

public abstract class AdvertAdapter extends BaseAdvertAdapter {
    public abstract void showAd(Activity context, AdvertStatusListener listener);
}

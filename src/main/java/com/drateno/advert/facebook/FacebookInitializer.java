/*
 * Process-wide singleton that registers the Audience Network ad activity with ManifestHelper the
 * first time init is called. Later calls do nothing because initialized stays true.
 */
package com.drateno.advert.facebook;

import android.app.Activity;

import com.drateno.config.util.ManifestHelper;

import java.util.Arrays;

/**
 * facebook 初始化
 */
public class FacebookInitializer {
    private static FacebookInitializer instance;
    private FacebookInitializer() {
    }

    public static FacebookInitializer getInstance() {
        if (instance == null) {
            instance = new FacebookInitializer();
        }
        return instance;
    }

    /**
     * Guards init so the registration happens only once per process.
     */
    private boolean initialized = false;
    public void init(Activity activity) {
        if(!initialized) {
            // 添加到白名单
            ManifestHelper.registerActivities(activity, Arrays.asList("com.facebook.ads.AudienceNetworkActivity"));
            initialized = true;
        }
    }

}

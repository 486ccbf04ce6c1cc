package com.drateno.advert.open;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.advert.adapter.admob.AdMobInitializer;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.analytics.upload.GameAnalyticsReporter;
import com.drateno.analytics.upload.Yodo1AnalyticsReporter;
import com.drateno.config.PreferenceStore;
import com.drateno.http.HttpManager;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helper: starts the ad core as a new process would (the singletons of earlier tests forgotten). */
public final class NewProcess {

    public static void start() throws Exception {
        reset(OnlineConfigManager.class, "instance", "lastFetchTime", "preferenceStore");
        reset(PreferenceStore.class, "instance");
        reset(HttpManager.class, "instance");
        reset(Yodo1AnalyticsReporter.class, "instance", "lastUploadTime", "cacheManager");
        reset(GameAnalyticsReporter.class, "instance", "lastReportTime", "cacheManager");
        reset(AdvertAdapterFactory.class, "instance");
        reset(AdMobInitializer.class, "instance");
        reset(AdvertHelper.class, "instance");
        Field helper = Yodo1Advert.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, AdvertHelper.getInstance());
        Yodo1Advert.loadAdForTypeMobile = true;
    }

    public static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == long.class ? (Object) 0L : null);
        }
    }

    /** Runs the main looper until done (at most 10 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}

package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.interstitial.InterstitialAdvert;

import java.util.ArrayList;
import java.util.List;

/**
 * A test network the factory finds by its code "fake": always loaded; a show is asked of it (counted in
 * asked), then answers displayed and closed, or fails while failShow is set. calls lists the lifecycle
 * calls it got.
 */
public class AdvertAdapterfake extends InterstitialAdvert {
    /**
     * Static, so these carry over between tests; newProcess does not reset them, so tests that
     * rely on them must.
     */
    public static int asked;
    public static boolean failShow;
    public static List<String> calls = new ArrayList<>();

    @Override
    public String getAdvertCode() {
        return "Fake";
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertStatusListener callback) {
        asked++;
        if (failShow) {
            // With failShow set, code 2 with a detail is the only answer.
            callback.onErrorWithDetail(2, "show failed", getAdvertCode());
            return;
        }
        // Code 4 and then code 0, displayed and then closed, both before this method returns.
        callback.onError(4, getAdvertCode());
        callback.onError(0, getAdvertCode());
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback) {
        // Answers at once, on the caller's thread.
        callback.onResult(getAdvertCode());
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return true;
    }

    @Override
    public void onCreateApplication(Application application) {
        calls.add("createApp");
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("create");
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("resume");
    }

    @Override
    public void onPause(Activity activity) {
        calls.add("pause");
    }

    @Override
    public void onDestroy(Activity activity) {
        calls.add("destroy");
    }
}

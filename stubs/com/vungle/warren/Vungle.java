/*
 * Stand-in for the Vungle SDK (the real SDK isn't rebuilt). Initialising with a non-empty app id makes the
 * SDK initialised at once, then reports success on the main looper (an error for an empty id). On the main
 * looper: a load answers loaded for a non-empty placement id, an error for an empty one; playing a loaded
 * ad answers started, then ended completed without a click. A test can make plays fail: a play of a
 * loaded ad then answers an error.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();
    public static boolean failPlay;

    public static void init(String appId, Context context, final InitCallback callback) {
        initialized = !TextUtils.isEmpty(appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized) {
                callback.onSuccess();
            } else {
                callback.onError(new IllegalArgumentException("empty app id"));
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new IllegalArgumentException("empty placement id"));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failPlay) {
                callback.onError(placementId, new IllegalStateException("play failed"));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}

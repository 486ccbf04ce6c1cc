/*
 * Stand-in for Unity's Monetization SDK (the real SDK isn't rebuilt). Initialising with a non-empty game id
 * makes every non-empty placement ready, with content to show. No placement list comes from a server here:
 * the placements are those the app has asked about. Each is reported ready, on the main looper, to the
 * current listener when first asked about and again whenever a listener is set.
 */
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityMonetization {
    public enum PlacementContentState {
        READY
    }

    private static boolean initialized;
    private static IUnityMonetizationListener listener;
    private static final Set<String> placements = new LinkedHashSet<>();

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
        initialized = !TextUtils.isEmpty(gameId);
        if (!initialized) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUnityServicesError(
                    UnityServices.UnityServicesError.INVALID_ARGUMENT, "empty game id"));
        }
        setListener(listener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityMonetizationListener listener) {
        UnityMonetization.listener = listener;
        for (String placementId : placements) {
            announce(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        if (!initialized || TextUtils.isEmpty(placementId)) {
            return false;
        }
        if (placements.add(placementId)) {
            announce(placementId);
        }
        return true;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return new ShowAdPlacementContent(placementId);
    }

    private static void announce(final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized && listener != null) {
                listener.onPlacementContentReady(placementId, getPlacementContent(placementId));
            }
        });
    }
}

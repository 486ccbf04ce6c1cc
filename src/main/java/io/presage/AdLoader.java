/*
 * Singleton with two load paths for ads. load makes and binds a web view for each ad and stores it
 * in WebViewPool, stopping at the first failure. loadAd takes the first ad with a non-empty
 * placement id and, unless the target already has that placement, fetches its data through
 * RemoteApi. It retries once after 400 ms before failing with AdNotFoundException, which also
 * posts a loaded_error tracking event. AdLoaderFactory builds an instance holding the application
 * context, while INSTANCE is built without one.
 */
package io.presage;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class AdLoader {

    public static final AdLoader INSTANCE;
    private Context context;

    /**
     * Preloads each ad's web view into WebViewPool, where it waits for the show and may expire,
     * which the listener hears of. Reports an error when a web view can't be made.
     */
    public final void load(AdEventListener listener, List<Ad> ads, AdLoadCallback callback) {
        for (Ad ad : ads) {
            AdWebView view = MraidWebViewFactory.create(context, ad);
            if (view == null) {
                callback.onError();
                // Ads pooled before the failing one stay in the pool, and onLoaded is not called.
                return;
            }
            MraidWebViewFactory.bind(view, ad);
            WebViewPool.put(ad, view, listener);
        }
        callback.onLoaded();
    }

    public static final class AdLoaderFactory {
        public static AdLoader create(Context context) {
            AdLoader loader = new AdLoader();
            // Keeps the application context rather than the caller's, so the loader does not hold
            // on to an Activity.
            loader.context = context.getApplicationContext();
            return loader;
        }

        private AdLoaderFactory() {
        }
    }

    public final void loadAd(List<Ad> list, AdTarget adTarget, RemoteApi remoteApi) throws AdNotFoundException {
        Ad firstAd = findFirstNonEmpty(list);
        // Nothing is fetched when no ad has a placement id, or when the target already carries
        // that placement id from an earlier successful load.
        if (firstAd == null || Intrinsics.areEqual(firstAd.getPlacementId(), adTarget.getPlacementId())) {
            return;
        }
        try {
            tryLoad(firstAd.getPlacementId(), true, adTarget, remoteApi);
        } catch (AdNotFoundException e) {
            EventBus.INSTANCE.post(new AdTrackingEvent("loaded_error", firstAd));
            throw e;
        }
    }

    /**
     * Returns the first ad whose placement id is non-empty, or null. For example, ids "", "p1",
     * "p2" give the ad with "p1".
     */
    private static Ad findFirstNonEmpty(List<Ad> list) {
        Ad result = null;
        Iterator<Ad> iterator = list.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Ad item = iterator.next();
                boolean nonEmpty;
                if (item.getPlacementId().length() > 0) {
                    nonEmpty = true;
                } else {
                    nonEmpty = false;
                }
                if (nonEmpty) {
                    result = item;
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    private final void tryLoad(String placementId, boolean retry, AdTarget adTarget, RemoteApi remoteApi) throws AdNotFoundException {
        try {
            AdResponse adResponse = remoteApi.fetchAd(placementId);
            if (adResponse instanceof AdSuccessResponse) {
                adTarget.setAdData(((AdSuccessResponse) adResponse).getAdData());
                adTarget.setPlacementId(placementId);
                return;
            }
            if (retry) {
                // The recursive call passes retry=false, so there are at most two fetches, 400 ms
                // apart, before AdNotFoundException is thrown.
                Thread.sleep(400);
                tryLoad(placementId, false, adTarget, remoteApi);
                return;
            }
            throw new AdNotFoundException();
        } catch (InterruptedException e) {
            // An interrupted sleep propagates as the InterruptedException itself, not wrapped in
            // another exception.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private AdLoader() {
    }

    static {
        INSTANCE = new AdLoader();
    }

}

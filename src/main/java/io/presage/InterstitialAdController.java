/*
 * Drives an interstitial ad from load to display and reports outcomes to an optional listener, as
 * callbacks or numeric error codes. load checks network and SDK start state, then loads the
 * configuration through ProfigLoader. It then fetches ads for the ad type, config and placement,
 * rejects lists with empty content and hands the rest to AdLoader. showAd re-checks state, clears
 * loaded, subscribes to MRAID events per ad id and starts InterstitialActivity. The nested
 * callback classes carry asynchronous results back into the controller's private methods.
 */
package io.presage;

import android.app.Activity;

import io.presage.common.AdConfig;
import io.presage.common.SdkStatus;
import io.presage.common.StartCallback;
import io.presage.interstitial.InterstitialAdListener;
import io.presage.interstitial.ui.InterstitialActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdController implements AdEventListener {
    private InterstitialAdListener listener;
    private final Activity activity;
    private final AdConfig adConfig;
    private final WebViewPool webViewPool;
    private final ProfigStore profigStore;
    private final EventBus analytics;
    private final MraidEventBus mraidEvents;
    private final AdLoader adLoader;
    private final NetworkRepository adFetcher;
    private final NetworkStateChecker connectionChecker;
    private final AdBlockerDetector blockingChecker;
    /**
     * Sent with the ad request; the two-argument constructor uses "interstitial" and the rewarded
     * subclass "optin_video".
     */
    private final String adType;
    /**
     * Empty until setPlacementId is called, so a request made before that carries an empty
     * placement.
     */
    private String placementId;
    private List<Ad> ads;
    /**
     * Becomes true only in AdLoader's onLoaded; showAd and any expiry set it false, so each
     * successful load allows at most one show.
     */
    private boolean loaded;
    private SdkStatus sdkStatus;

    /**
     * Takes the collaborators explicitly; the public constructors supply shared singletons plus
     * new network, connection and ad-blocker helpers.
     */
    private InterstitialAdController(Activity context, AdConfig config, WebViewPool webViewPool, ProfigStore profigStore, EventBus analytics, MraidEventBus mraidEvents, AdLoader adLoader, NetworkRepository adFetcher, NetworkStateChecker connectionChecker, AdBlockerDetector blockingChecker, String adType) {

        this.placementId = "";
        this.ads = new ArrayList();
        this.sdkStatus = SdkStatus.INSTANCE;

        this.activity = context;
        this.adConfig = config;
        this.webViewPool = webViewPool;
        this.profigStore = profigStore;
        this.analytics = analytics;
        this.mraidEvents = mraidEvents;
        this.adLoader = adLoader;
        this.adFetcher = adFetcher;
        this.connectionChecker = connectionChecker;
        this.blockingChecker = blockingChecker;
        this.adType = adType;
    }

    public InterstitialAdController(Activity context, AdConfig config, String adType) {
        this(context,
                config,
                WebViewPool.INSTANCE,
                ProfigStore.INSTANCE,
                EventBus.INSTANCE,
                MraidEventBus.INSTANCE,
                AdLoader.AdLoaderFactory.create(context),
                new NetworkRepository(context),
                new DefaultNetworkStateChecker(),
                new AdBlockerDetector(),
                adType);
    }

    public InterstitialAdController(Activity context, AdConfig config) {
        this(context, config, "interstitial");
    }

    /**
     * Without an ad config no ad unit is sent with the ad request.
     */
    public InterstitialAdController(Activity context) {
        this(context, null);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final InterstitialAdListener getListener() {
        return listener;
    }

    public final void setListener(InterstitialAdListener value) {
        listener = value;
    }

    @Override
    public final void reportAdError() {
        InterstitialAdListener listener = this.listener;
        if(listener != null) {
            listener.onAdError(4);
        }
    }

    private static boolean isNotStarted() {
        return !SdkStatus.isStarted();
    }

    /**
     * Order matters. No network at all reports code 1 and stops. While the SDK is starting, the
     * load waits for the start. Not started reports code 5. Only a started SDK loads the
     * configuration directly.
     */
    public final void load() {
        // hasNoNetwork has already reported code 1 to the listener, so load only has to return.
        if (hasNoNetwork()) return;
        if (SdkStatus.isStarting()) loadWhenStarted();
        else if (isNotStarted()) {
            InterstitialAdListener listener = this.listener;
            if(listener != null) {
                listener.onAdError(5);
            }
        } else loadProfig();
    }

    /**
     * The outcome arrives when the start ends. Not started reports code 5, started continues with
     * the same configuration load as a direct call.
     */
    private void loadWhenStarted() {
        this.sdkStatus.dispatch(new StartCallback() {
            @Override
            public final void onIdle() {
                InterstitialAdListener listener = InterstitialAdController.this.getListener();
                if (listener != null) {
                    listener.onAdError(5);
                }
            }

            @Override
            public final void onStarted() {
                loadProfig();
            }
        });
    }

    private void loadProfig() {
        // Pooled web views are cleaned before each configuration load. ProfigFetch lets the loader
        // read or sync the stored configuration, and ProfigCallback passes the result on to
        // fetchAds.
        WebViewPool.cleanUp();
        ProfigLoader.Companion.load(new ProfigFetch(this)).onResult(new ProfigCallback());
    }

    private ProfigFullResponse getProfig() {
        // Reads the stored configuration and syncs only when nothing is stored; if the second read
        // is still null, fetchAds reports code 3.
        ProfigFullResponse profig = ProfigStore.get(activity);
        if(profig == null) {
            ProfigStore.sync(activity);
            profig = ProfigStore.get(activity);
        }
        return profig;
    }

    private void fetchAds(ProfigFullResponse config) {
        // A missing configuration reports code 3 and a disabled one reports code 2; neither case
        // sends an ad request.
        if(config == null) {
            InterstitialAdListener listener = this.listener;
            if(listener != null) listener.onAdError(3);
            return;
        }
        if(!config.isEnabled()) {
            InterstitialAdListener listener = this.listener;
            if(listener != null) listener.onAdError(2);
            return;
        }
        // LOAD is tracked only after the configuration passes. Request errors go to ErrorCallback,
        // which reports code 0, and results go to AdItemsCallback.
        EventBus.post(new TrackingEvent("LOAD"));
        adFetcher.request(adType, adConfig, placementId).onError(new ErrorCallback()).onSuccess(new AdItemsCallback());
    }

    private void cacheAds(List<Ad> list) {
        // every ad needs content, otherwise nothing is loaded
        for(Ad ad : list)
            if(ad.getContent().isEmpty()) {
                InterstitialAdListener listener = this.listener;
                if(listener != null) listener.onAdNotLoaded();
                return;
            }
        // ads is replaced before AdLoader finishes, so the list showAd uses is this one once
        // onLoaded sets loaded.
        ads = AdListUtils.toList(list);
        // The controller is passed along with the list. onLoaded sets loaded and notifies
        // onAdLoaded, while onError reports code 0 and leaves loaded untouched.
        adLoader.load(this, list, new AdLoadCallback() {
            @Override
            public final void onLoaded() {
                loaded = true;
                InterstitialAdListener listener = InterstitialAdController.this.getListener();
                if(listener != null) listener.onAdLoaded();
            }

            @Override
            public final void onError() {
                InterstitialAdListener listener = InterstitialAdController.this.getListener();
                if(listener != null) listener.onAdError(0);
            }
        });
    }

    @Override
    public final void onAdExpired(Ad ad) {
        // One expiry invalidates the whole load: loaded goes false, so showAd reports
        // onAdNotLoaded even when other ads remain in the list.
        loaded = false;
        ads.remove(ad);
    }

    public final void showAd() {
        // Cleanup runs on every show attempt, including ones that canShowAd rejects.
        WebViewPool.cleanUp();
        if (canShowAd())    {
            // Network is checked only after canShowAd passes, so code 1 appears only when all
            // other conditions hold.
            if (hasNoNetwork()) return;
            EventBus.post(new TrackingEvent("SHOW"));
            // Cleared before the launch, so a second showAd without a new load reports
            // onAdNotLoaded.
            loaded = false;
            // Each ad id gets its own subscription, which routes that ad's MRAID events to
            // onMraidEvent.
            for (Ad ad : ads) MraidEventBus.subscribe(ad.getId(), new ShowEventHandler(this));
            InterstitialActivity.Companion.start(activity, ads);
        }
    }

    private boolean canShowAd() {
        // The first failing check wins: not started (5), not loaded or empty list (onAdNotLoaded),
        // no configuration (3), disabled configuration (2), ad blocker detected (7). For example,
        // two loaded ads with a disabled configuration report code 2 and return false.
        if (isNotStarted()) {
            InterstitialAdListener listener = this.listener;
            if (listener != null) listener.onAdError(5);
            return false;
        }
        ProfigFullResponse profig = ProfigStore.get(activity);
        if (loaded && !ads.isEmpty()) {
            if (profig == null) {
                InterstitialAdListener listener = this.listener;
                if (listener != null) listener.onAdError(3);
                return false;
            } else if (!profig.isEnabled()) {
                InterstitialAdListener listener = this.listener;
                if (listener != null) listener.onAdError(2);
                return false;
            } else if (AdBlockerDetector.isBlocking(activity)) {
                InterstitialAdListener listener = this.listener;
                if (listener != null) listener.onAdError(7);
                return false;
            } else return true;
        } else {
            InterstitialAdListener listener = this.listener;
            if (listener != null) listener.onAdNotLoaded();
            return false;
        }
    }

    private boolean hasNoNetwork() {
        // Reports code 1 itself and returns true, so callers only need to stop.
        if(!connectionChecker.hasNetwork(activity)) {
            InterstitialAdListener listener = this.listener;
            if(listener != null) listener.onAdError(1);
            return true;
        }
        return false;
    }

    public void onMraidEvent(MraidEvent event) {
        // Only impression and adClosed reach the listener, as onAdDisplayed and onAdClosed; other
        // event types are ignored here.
        if(Intrinsics.areEqual(event.getType(), "impression")) {
            InterstitialAdListener listener = this.listener;
            if(listener != null) listener.onAdDisplayed();
        } else if(Intrinsics.areEqual(event.getType(), "adClosed")) {
            InterstitialAdListener listener = this.listener;
            if(listener != null) listener.onAdClosed();
        }
    }

    /**
     * Kotlin function reference bound to a controller. invoke casts its argument to MraidEvent and
     * forwards it to onMraidEvent, and the owner, name and signature methods describe the
     * reference for Kotlin reflection.
     */
    static final class ShowEventHandler extends FunctionReference implements Function1 {
        @Override
        public final Object invoke(Object o) {
            sendShowEvent((MraidEvent) o);
            return Unit.INSTANCE;
        }

        private void sendShowEvent(MraidEvent event) {
            ((InterstitialAdController) this.receiver).onMraidEvent(event);
        }

        @Override
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(InterstitialAdController.class);
        }

        @Override
        public final String getName() {
            return "sendShowEvent";
        }

        @Override
        public final String getSignature() {
            return "sendShowEvent$presage_interstitial_release(Lio/presage/mraid/MraidEvent;)V";
        }

        ShowEventHandler(InterstitialAdController controller) {
            super(1, controller);
        }
    }

    /**
     * Inner lambda that receives the configuration from ProfigLoader and continues the load in the
     * enclosing controller's fetchAds.
     */
    final class ProfigCallback extends Lambda implements Function1 {
        @Override
        public final Object invoke(Object o) {
            handleProfig((ProfigFullResponse) o);
            return Unit.INSTANCE;
        }

        private void handleProfig(ProfigFullResponse profig) {
            fetchAds(profig);
        }

        ProfigCallback() {
            super(1);
        }
    }

    /**
     * Zero-argument function reference bound to a controller. ProfigLoader invokes it to get the
     * configuration through getProfig, which reads the store and syncs once if it is empty.
     */
    static final class ProfigFetch extends FunctionReference implements Function0 {
        @Override
        public final Object invoke() {
            return getProfig();
        }

        private ProfigFullResponse getProfig() {
            return ((InterstitialAdController) this.receiver).getProfig();
        }

        @Override
        public final KClass getOwner() {
            return Reflection.getOrCreateKotlinClass(InterstitialAdController.class);
        }

        @Override
        public final String getName() {
            return "getProfigAndSyncIfNeeded";
        }

        @Override
        public final String getSignature() {
            return "getProfigAndSyncIfNeeded()Lio/presage/common/profig/data/ProfigFullResponse;";
        }

        ProfigFetch(InterstitialAdController controller) {
            super(0, controller);
        }
    }

    /**
     * A non-empty item list calls onAdAvailable first and then cacheAds, which can still end in
     * onAdNotLoaded or code 0. An empty list calls onAdNotAvailable and caches nothing.
     */
    final class AdItemsCallback extends Lambda implements Function1 {
        @Override
        public final Object invoke(Object o) {
            handleAds((AdItemList) o);
            return Unit.INSTANCE;
        }

        private void handleAds(AdItemList response) {
            if (!response.getItems().isEmpty()) {
                InterstitialAdListener listener = InterstitialAdController.this.getListener();
                if (listener != null) {
                    listener.onAdAvailable();
                }
                cacheAds(AdListUtils.toList(response.getItems()));
            } else {
                InterstitialAdListener listener = InterstitialAdController.this.getListener();
                if(listener != null) {
                    listener.onAdNotAvailable();
                }
            }
        }

        AdItemsCallback() {
            super(1);
        }
    }

    /**
     * The error value passed to invoke is ignored; each request failure becomes code 0.
     */
    final class ErrorCallback extends Lambda implements Function1 {
        @Override
        public final Object invoke(Object o) {
            handleError();
            return Unit.INSTANCE;
        }

        private void handleError() {
            InterstitialAdListener listener = InterstitialAdController.this.getListener();
            if(listener != null) {
                listener.onAdError(0);
            }
        }

        ErrorCallback() {
            super(1);
        }
    }
}

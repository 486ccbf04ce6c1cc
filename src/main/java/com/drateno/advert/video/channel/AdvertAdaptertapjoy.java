/*
 * Connects the app to Tapjoy's video placement as one video ad channel. reloadVideoAdvert checks
 * that Tapjoy is connected, builds a fresh placement through onConnectSuccess and requests its
 * content. The shared videoListener then sets isReady and reports the load result to
 * reloadCallback. showVideoAdvert moves to the UI thread and shows the content only when the
 * placement, the SDK and isReady all agree that it is ready. Play events go to the most recent
 * show listener. onCreate must run first, because it hands initialization to the TapjoyInitializer
 * singleton and the other lifecycle methods forward to it as well.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.tapjoy.TapjoyConfig;
import com.drateno.advert.tapjoy.TapjoyInitializer;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

public class AdvertAdaptertapjoy extends VideoAdvertAdapter {
    /**
     * Null until a reload runs while Tapjoy is connected, and replaced on each such reload;
     * showVideoAdvert checks it for null before use.
     */
    private TJPlacement directPlayPlacement;
    /**
     * Set only by onContentReady and cleared after every show attempt or when a video completes,
     * so each loaded ad can be shown once; videoAdvertIsLoaded returns it unchanged.
     */
    private boolean isReady;
    /**
     * Listener from the latest showVideoAdvert call; both placement listeners report play events
     * through it.
     */
    private AdvertStatusListener callback;
    /**
     * Listener from the latest reloadVideoAdvert call; load results of any placement built later
     * go here.
     */
    private AdvertEventListener reloadCallback;
    private boolean isConnect;
    private boolean isInitSuccess = false;

    /**
     * One instance is handed to every placement that onConnectSuccess builds. Load outcomes go to
     * reloadCallback and play outcomes go to callback.
     */
    private TJPlacementListener videoListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            Logger.info("Tapjoy  onRequestSuccess");
        }

        // 如果出现错误时
        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            Logger.info("Tapjoy  onRequestFailure");

            if (reloadCallback != null) {
                // A failure is reported as code 6, carrying Tapjoy's own error code and message.
                reloadCallback.onResultDetail(6, error.code, "异常码： " + placement + " 错误信息：" + error.message, getAdvertCode());
            }
        }

        // 加载成功时
        @Override
        public void onContentReady(TJPlacement placement) {
            Logger.info("Tapjoy  onContentReady");
            // The flag is set before the notification, so a caller that checks videoAdvertIsLoaded
            // inside onResult sees true.
            isReady = true;
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        // 播放广告内容
        @Override
        public void onContentShow(TJPlacement placement) {
            Logger.info("Tapjoy  onContentShow");
            // 播放时
            if (callback != null) {
                callback.onError(4, getAdvertCode());
            }

        }

        // 关闭广告
        @Override
        public void onContentDismiss(TJPlacement placement) {
            Logger.info("Tapjoy  onContentDismiss");
            if (callback != null) {
                // Dismissal sends code 0 to the show listener, and onContentShow sends code 4
                // earlier.
                callback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            Logger.info("Tapjoy  onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            Logger.info("Tapjoy  onRewardRequest");
        }
    };

    @Override
    public void showVideoAdvert(Activity activity, final AdvertStatusListener callback) {
        this.callback = callback;
        // The check and the show run later on the UI thread, so the listener may be called after
        // this method has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The placement is null if no reload ran while connected, and isReady blocks a
                // second show of content that was already shown.
                if (directPlayPlacement != null
                        && directPlayPlacement.isContentReady() && isReady) {
                    // 显示内容
                    directPlayPlacement.showContent();
                } else {
                    callback.onErrorWithDetail(2, "未成功预加载","Tapjoy");
                }
                // This runs on the UI thread after the check above. The flag is cleared for this
                // show attempt whether or not the content was shown.
                isReady = false;
            }
        });
    }

    @Override
    public void reloadVideoAdvert(final Activity activity, AdvertEventListener reloadCallback) {
        // The listener is stored before the checks below so that asynchronous placement events
        // from this request can reach it.
        this.reloadCallback = reloadCallback;
        // An empty placement id ends the reload with code 5, and no SDK call is made.
        if (TextUtils.isEmpty(TapjoyConfig.videoPlacementId)) {
            Logger.error("AdvertAdapterTapjoy, placementVideo is null");
            reloadCallback.onResultDetail(5, 0, "", getAdvertCode());
            return;
        }
        try {
            // When Tapjoy is not connected yet, nothing is requested and reloadCallback gets
            // code 6.
            if (Tapjoy.isConnected()) {
                // A new placement is built on every reload, so an older placement is dropped even
                // if its content was still pending.
                onConnectSuccess();
                // 加载广告
                directPlayPlacement.requestContent();
            } else {
                // Wait for Tapjoy to finish connecting before requesting content
                Logger.debug("Tapjoy SDK must finish connecting before requesting content.");
                reloadCallback.onResultDetail(6, 0, "Tapjoy is not connected", getAdvertCode());
            }
        } catch (Exception e) {
            // Exceptions and Errors thrown by the SDK are only printed, so reloadCallback gets no
            // result from this call.
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }

    /**
     * 连接成功
     */
    private void onConnectSuccess() {
        Logger.info("AdvertAdapterTapjoy, video onConnectSuccess");
        directPlayPlacement = Tapjoy.getPlacement(TapjoyConfig.videoPlacementId, videoListener);
        directPlayPlacement.setVideoListener(new TJPlacementVideoListener() {

            @Override
            public void onVideoStart(TJPlacement placement) {
                Logger.info("Tapjoy Video has " + "started has started for: " + placement.getName());
            }

            @Override
            public void onVideoError(TJPlacement placement, String errorMsg) {
                Logger.info("Tapjoy Video error: " + errorMsg + " for " + placement.getName());
            }

            @Override
            public void onVideoComplete(TJPlacement placement) {
                Logger.info("Tapjoy Video has " + "completed for: " + placement.getName());
                // isReady is cleared here only when a show listener is present.
                if (callback != null) {
                    callback.onError(5,
                            getAdvertCode());
                    isReady = false;
                }
            }
        });
        // Registers an earned-currency listener that ignores every event.
        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
            }
        });
        isConnect = true;
    }


    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isReady;
    }

    @Override
    public String getAdvertCode() {
        return "Tapjoy";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity activity){
        // Activity whitelisting is left to the initializer singleton.
        TapjoyInitializer.getInstance().whitelistActivities(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // Connecting is started through the singleton, and reloadVideoAdvert checks
        // Tapjoy.isConnected before it requests anything.
        TapjoyInitializer.getInstance().init(activity);
    }

    @Override
    public void onResume(Activity activity) {
        TapjoyInitializer.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TapjoyInitializer.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }
}

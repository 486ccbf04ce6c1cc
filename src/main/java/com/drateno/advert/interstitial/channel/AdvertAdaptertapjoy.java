/*
 * Wraps a Tapjoy placement as an InterstitialAdvert. TapjoyInitializer handles SDK setup in
 * onCreate, activity whitelisting in validateAdsAdapter, and session tracking in onResume and
 * onPause. The placement is created on the first reload after the initializer reports initialized.
 * It is guarded by isconnect so it is made once and then reused, and each reload requests content
 * for it. interstitialListener reports readiness and request failures to the reload listener, and
 * show and dismiss to the show listener. A show only goes ahead when isContentReady holds on the
 * UI thread.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.tapjoy.TapjoyConfig;
import com.drateno.advert.tapjoy.TapjoyInitializer;
import com.drateno.config.Logger;

public class AdvertAdaptertapjoy extends InterstitialAdvert{

	/**
	 * Created once by onConnectSuccess and never released here. Null until a reload runs while the
	 * SDK is connected and the initializer is initialized.
	 */
	private TJPlacement directPlayPlacement;
	/**
	 * Guards onConnectSuccess, so the placement and currency listener are set up once per adapter.
	 */
	private boolean isconnect;


	private AdvertEventListener reloadCallback;
	private AdvertStatusListener interstitialCallback;


	@Override
	public String getAdvertCode() {
		return "Tapjoy";
	}


	@Override
	public void showIntersititalAdvert(Activity activity, final AdvertStatusListener callback) {
		this.interstitialCallback = callback;

		// The catch covers only posting the Runnable. Code inside run executes later on the UI
		// thread, outside this try.
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (directPlayPlacement != null && directPlayPlacement.isContentReady()){
						directPlayPlacement.showContent();
					}else{
						// Uses the final parameter rather than the field, so it reports to the
						// listener passed to this call even if a later show replaces the field.
						callback.onErrorWithDetail(2,"未成功预加载","Tapjoy");
					}
				}
			});
		} catch (Exception exception){
			callback.onErrorWithDetail(2,"Exception","Tapjoy");
		}
	}

	@Override
	public void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback) {
		this.reloadCallback = callback;

		// The placement id is read from TapjoyConfig, which this class never sets. An empty id
		// gives status 5 with code 0.
		if (TextUtils.isEmpty(TapjoyConfig.interstitialPlacementId)){
			Logger.error( "AdvertAdapterTapjoy, placementInterstitial is null");
			reloadCallback.onResultDetail(5,0,"",getAdvertCode());
			return;
		}

		try {
			// Content is requested only after the SDK has connected. Otherwise the attempt is
			// logged, and the reload callback gets status 6.
			if (Tapjoy.isConnected()) {
				// The placement must exist before requestContent. If the initializer is not yet
				// initialized, no placement is created, the request throws, and the exception is
				// caught, logged and reported with status 6.
				onConnectSuccess();
				directPlayPlacement.requestContent();
			}else{
				Logger.info("Tapjoy SDK must finish connecting before requesting content.");
				reloadCallback.onResultDetail(6, 0, "Tapjoy SDK is not connected", getAdvertCode());
			}
		} catch (Exception exception){
			Logger.info("Tapjoy SDK Exception .");
			reloadCallback.onResultDetail(6, 0, "Tapjoy SDK Exception", getAdvertCode());
		}
	}

	@Override
	public boolean interstitialAdvertIsLoaded(Activity activity) {
		// False before a reload has created the placement, and false while Tapjoy reports its
		// content not ready.
		return (directPlayPlacement != null && directPlayPlacement.isContentReady());
	}

	@Override
	public void onCreateApplication(Application application) {

	}

	@Override
	public void validateAdsAdapter(Activity activity) {
		TapjoyInitializer.getInstance().whitelistActivities(activity);
	}

	@Override
	public void onCreate(Activity activity) {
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


	

	
	
	/**
	 * Acts only when the initializer's initialized flag is true and isconnect is false. Otherwise
	 * it does nothing, and directPlayPlacement keeps its current value.
	 */
	private void onConnectSuccess(){
		if (TapjoyInitializer.getInstance().initialized && !isconnect){
			Logger.info("AdvertAdapterTapjoy, Interstitial onConnectSuccess");
			directPlayPlacement = Tapjoy.getPlacement(TapjoyConfig.interstitialPlacementId, interstitialListener);
			// Registers a currency listener whose handler ignores every event.
			Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
				@Override
				public void onEarnedCurrency(String currencyName, int amount) {

				}
			});
			isconnect = true;
		}
	}

	/**
	 * Content ready and request failure go to reloadCallback. Show and dismiss go to
	 * interstitialCallback as statuses 4 and 0. Request success, purchase requests and reward
	 * requests are only logged.
	 */
	private TJPlacementListener interstitialListener = new TJPlacementListener() {
		@Override
		public void onContentDismiss(TJPlacement placement) {
			Logger.info("Tapjoy  onContentDismiss");
			if (interstitialCallback != null){
				interstitialCallback.onError(0, "Tapjoy");
			}
		}
		@Override
		public void onContentReady(TJPlacement placement) {
			Logger.info("Tapjoy  onContentReady");
			if (reloadCallback != null){
				reloadCallback.onResult(getAdvertCode());
			}
		}
		@Override
		public void onContentShow(TJPlacement placement) {
			Logger.info("Tapjoy  onContentShow");
			if (interstitialCallback != null){
				interstitialCallback.onError(4, "Tapjoy");
			}
		}
		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			Logger.info("Tapjoy  onRequestFailure ");
			if (reloadCallback != null){
				// A request failure is reported with code 6, carrying the Tapjoy error code and a
				// message built from the placement and the error text.
				reloadCallback.onResultDetail(6, error.code, "异常码： "+placement+" 错误信息："+error.message,getAdvertCode());
			}
		}
		// Success is only logged here. Reload listeners are notified from onContentReady once
		// content is ready.
		@Override
		public void onRequestSuccess(TJPlacement placement) {
			Logger.info("Tapjoy  onRequestSuccess");
		}
		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request,
									  String productId) {
			Logger.info("Tapjoy  onPurchaseRequest");
		}
		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request,
									String itemId, int quantity) {
			Logger.info("Tapjoy  onRewardRequest");
		}
	};

}

/*
 * Static entry points that Unity calls to show ads, check whether they are ready and control the
 * banner. Each one forwards to Yodo1Advert or AdvertHelper, using the Activity that UnityYodo1SDK
 * holds. The show methods post their work to the UI thread and pass an anonymous callback. That
 * callback turns each ad event into a JSON string through convertShowRewardToJsonStr and delivers
 * it with UnityYodo1SDK.unitySendMessage to the game object and method name Unity supplied. The
 * methods that post to the UI thread dereference the stored Activity, so UnityYodo1SDK.initSDK or
 * onCreate must run first.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdEventCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.config.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Advertising {
    /**
     * Shows a rewarded video and reports display, display failure, click and close to Unity.
     * gameObject and callbackName are captured by the callback, so every later event reaches the
     * same Unity receiver.
     */
    public static void showVideo(final String gameObject, final String callbackName) {
        Logger.info("Yodo1SDK, Unity call Android --- showVideo ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        // The show call is posted to the UI thread, so this method returns at once and results
        // arrive later through the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showVideo(activity, new VideoCallback() {
                    @Override
                    public void onVideoClosed(boolean rewarded) {
                        // A close after a reward is reported as ADVERT_EVENT_FINISH instead of
                        // ADVERT_EVENT_CLOSE, so Unity gets exactly one of the two per close. For
                        // example, rewarded=true sends resulType 1003 with the FINISH code.
                        if (rewarded) {
                            UnityYodo1SDK.unitySendMessage(gameObject,
                                    callbackName,
                                    convertShowRewardToJsonStr(UnityFlag.FLAG_VIDEO,
                                            AdEventCode.ADVERT_EVENT_FINISH,
                                            ""));
                        } else {
                            UnityYodo1SDK.unitySendMessage(gameObject,
                                    callbackName,
                                    convertShowRewardToJsonStr(UnityFlag.FLAG_VIDEO,
                                            AdEventCode.ADVERT_EVENT_CLOSE,
                                            ""));
                        }
                    }

                    @Override
                    public void onVideoShow() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_VIDEO,
                                        AdEventCode.ADVERT_EVENT_DISPLAY,
                                        ""));
                    }

                    @Override
                    public void onVideoShowFailed(AdErrorCode errorCode) {
                        // The AdErrorCode is not included, so Unity sees only the DISPLAY_FAILED
                        // event with an empty advertCode.
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_VIDEO,
                                        AdEventCode.ADVERT_EVENT_DISPLAY_FAILED,
                                        ""));
                    }

                    @Override
                    public void onVideoClicked() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_VIDEO,
                                        AdEventCode.ADVERT_EVENT_CLICK,
                                        ""));
                    }
                });
            }
        });
    }

    /**
     * Follows the same pattern as showVideo, tagged FLAG_INTERSTITIAL. There is no reward step, so
     * every close is sent as ADVERT_EVENT_CLOSE.
     */
    public static void showInterstitial(final String gameObject, final String callbackName) {
        Logger.info("Yodo1SDK, Unity call Android --- showInterstitial ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {
                    @Override
                    public void onInterstitialClosed() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_INTERSTITIAL,
                                        AdEventCode.ADVERT_EVENT_CLOSE,
                                        ""));
                    }

                    @Override
                    public void onInterstitialShowSucceeded() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_INTERSTITIAL,
                                        AdEventCode.ADVERT_EVENT_DISPLAY,
                                        ""));
                    }

                    @Override
                    public void onInterstitialShowFailed(AdErrorCode errorCode) {
                        // As with video, errorCode is not passed on to Unity.
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_INTERSTITIAL,
                                        AdEventCode.ADVERT_EVENT_DISPLAY_FAILED,
                                        ""));
                    }

                    @Override
                    public void onInterstitialClicked() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_INTERSTITIAL,
                                        AdEventCode.ADVERT_EVENT_CLICK,
                                        ""));
                    }
                });
            }
        });
    }

    /**
     * Shows a native ad in the rectangle px, py, pw, ph, passing the floats unchanged to
     * AdvertHelper, and reports its events tagged FLAG_NATIVE.
     */
    public static void showNativeAd(
            final String gameObject,
            final float px,
            final float py,
            final float pw,
            final float ph,
            final String callbackName) {
        Logger.info("Yodo1SDK, Unity call Android --- showNativeAd ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Activity is read again from the static field inside the runnable. If
                // onCreate replaced it after posting, the newer one is used here.
                AdvertHelper.getInstance().showNativeAd(UnityYodo1SDK.getActivity(), px, py, pw, ph, new NativeCallback() {
                    @Override
                    public void onNativeClosed() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_NATIVE,
                                        AdEventCode.ADVERT_EVENT_CLOSE,
                                        ""));
                    }

                    @Override
                    public void onNativeShow() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_NATIVE,
                                        AdEventCode.ADVERT_EVENT_DISPLAY,
                                        ""));
                    }

                    @Override
                    public void onNativeShowFailed(AdErrorCode errorCode) {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_NATIVE,
                                        AdEventCode.ADVERT_EVENT_DISPLAY_FAILED,
                                        ""));
                    }

                    @Override
                    public void onNativeClicked() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_NATIVE,
                                        AdEventCode.ADVERT_EVENT_CLICK,
                                        ""));
                    }
                });
            }
        });

    }

    /**
     * Not posted to the UI thread; this runs on whatever thread Unity calls from.
     */
    public static void removeNativeAd() {
        Logger.info("Yodo1SDK, Unity call Android --- removeNativeAd ...");
        AdvertHelper.getInstance().removeNativeAd(UnityYodo1SDK.getActivity());
    }

    /**
     * Returns AdvertHelper's loaded state directly, with no logging or thread switch.
     */
    public static boolean nativeIsReady() {
        return AdvertHelper.getInstance().nativeAdIsLoaded(UnityYodo1SDK.getActivity());
    }

    /**
     * 显示Banner
     */
    public static void ShowBanner(final String gameObject, final String callbackName) {
        // Banner events are mapped the same way as the other formats and tagged FLAG_BANNER. A
        // close is always sent as ADVERT_EVENT_CLOSE.
        Logger.info("Yodo1SDK, Unity call Android --- showBannerAd ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.ShowBanner(activity, new BannerCallback() {

                    @Override
                    public void onBannerClosed() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_BANNER,
                                        AdEventCode.ADVERT_EVENT_CLOSE,
                                        ""));
                    }

                    @Override
                    public void onBannerShow() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_BANNER,
                                        AdEventCode.ADVERT_EVENT_DISPLAY,
                                        ""));
                    }

                    @Override
                    public void onBannerShowFailed(AdErrorCode errorCode) {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_BANNER,
                                        AdEventCode.ADVERT_EVENT_DISPLAY_FAILED,
                                        ""));
                    }

                    @Override
                    public void onBannerClicked() {
                        UnityYodo1SDK.unitySendMessage(gameObject,
                                callbackName,
                                convertShowRewardToJsonStr(UnityFlag.FLAG_BANNER,
                                        AdEventCode.ADVERT_EVENT_CLICK,
                                        ""));
                    }
                });
            }
        });
    }

    /**
     * 设置Banner的位置
     */
    public static void SetBannerAlign(final int align) {
        // align is passed unchanged to Yodo1Advert.SetBannerAlign on the UI thread; its meaning is
        // defined there.
        Logger.info("call Yodo1Advert setBannerAlign ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.SetBannerAlign(activity, align);
            }
        });
    }

    /**
     * 隐藏Banner
     */
    public static void HideBanner() {
        // No callback is involved, so Unity receives no message confirming the hide.
        Logger.info("Yodo1SDK, Unity call Android --- hideBanner ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.HideBanner(activity);
            }
        });
    }

    /**
     * 移除Banner
     */
    public static void RemoveBanner() {
        // Like HideBanner, this sends no message back to Unity.
        Logger.info("Yodo1SDK, Unity call Android --- removeBanner ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.RemoveBanner(activity);
            }
        });
    }

    /**
     * 视频广告就绪
     */
    public static boolean videoIsReady() {
        // Runs on the calling thread, and the answer goes straight back to Unity as the return
        // value.
        Logger.info("Yodo1SDK, Unity call Android --- videoReady ...");
        return Yodo1Advert.videoIsReady(UnityYodo1SDK.getActivity());
    }

    /**
     * 插屏广告就绪
     */
    public static boolean interstitialIsReady() {
        // Same as videoIsReady, but asks Yodo1Advert about the interstitial.
        Logger.info("Yodo1SDK, Unity call Android --- videoReady ...");
        return Yodo1Advert.interstitialIsReady(UnityYodo1SDK.getActivity());
    }

    /**
     * 转换成json字符串
     */
    private static String convertShowRewardToJsonStr(int resultType, int code, String advertCode) {
        // Builds the three-field message Unity parses: resulType holds a UnityFlag value, code
        // holds an AdEventCode value and advertCode holds the given string, which every caller
        // here leaves empty. Unity must read these exact key names. Example: an unrewarded video
        // close gives {"resulType":1003,"code":<CLOSE>,"advertCode":""}.
        JSONObject object = new JSONObject();
        // The keys are constant and the values are an int or a String, so put is not expected to
        // throw. If it did, the partly filled object would still be returned.
        try {
            object.put("resulType", resultType);
            object.put("code", code);
            object.put("advertCode", advertCode);
        } catch (JSONException e) {
        }
        return object.toString();
    }

}

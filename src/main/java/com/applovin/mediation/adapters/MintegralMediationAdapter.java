/*
 * Bridges Mintegral interstitial and rewarded video ads to the MAX mediation listeners. initialize
 * starts the Mintegral SDK at most once per process, guarded by a static flag. Each load then
 * creates a fresh handler, stores it in an instance field, attaches an anonymous listener that
 * forwards Mintegral callbacks to the MAX listener, and starts loading; the matching show call
 * uses that stored handler. Mintegral failures arrive as message strings, which toMaxError turns
 * into MAX error codes by text match. onDestroy detaches both listeners and drops the handlers, so
 * a show after it reports AD_NOT_READY.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.activity.MTGCommonActivity;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class MintegralMediationAdapter
    extends MediationAdapterBase
    implements MaxInterstitialAdapter, MaxRewardedAdapter
{
    /**
     * Keys looked up in the server parameters on the first initialize call to build the Mintegral
     * configuration map.
     */
    private static final String APP_ID_PARAMETER = "app_id";
    private static final String APP_KEY_PARAMETER = "app_key";

    /**
     * Static, so it is shared by every instance of this adapter in the process; once any instance
     * has entered initialization, later instances skip the SDK setup.
     */
    private static final AtomicBoolean sIsInitialized = new AtomicBoolean();

    /**
     * Each load replaces the handler for its format; show and onDestroy act on whichever handler
     * the latest load stored.
     */
    private MTGInterstitialVideoHandler mtgInterstitialVideoHandler;
    private MTGRewardVideoHandler mtgRewardVideoHandler;

    /**
     * Texts compared against the error strings Mintegral passes to the load and show failure
     * callbacks; toMaxError gives the MAX code each one maps to.
     */
    private static final String NOT_INITIALIZED = "init error";
    private static final String NO_FILL_1 = "no ads available can show";
    private static final String NO_FILL_2 = "no ads available";
    private static final String NO_FILL_3 = "no server ads available";
    private static final String NO_FILL_4 = "no ads source";
    private static final String NETWORK_ERROR = "network exception";
    private static final String BAD_REQUEST = "request parameter is null";
    private static final String TIMEOUT = "load timeout";

    public MintegralMediationAdapter(final AppLovinSdk sdk)
    {
        super( sdk );
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final MaxAdapter.OnCompletionListener onCompletionListener)
    {
        // These checks run on every call, before the once-only guard below.
        checkExistence( MTGInterstitialVideoHandler.class, MTGRewardVideoHandler.class );
        checkExistence( MTGCommonActivity.class, MTGRewardVideoActivity.class );

        // Enable debug mode when testing
        MIntegralConstans.DEBUG = parameters.isTesting();

        // Initialize the SDK only once
        if ( !sIsInitialized.getAndSet( true ) )
        {
            // getAndSet returns the previous value, so only the first caller sees false and enters
            // this block; the flag is set before init runs, so a concurrent call cannot start a
            // second init.
            final String appId = parameters.getServerParameters().getString( APP_ID_PARAMETER );
            final String apiKey = parameters.getServerParameters().getString( APP_KEY_PARAMETER );

            final MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // Consent becomes 1 when the user consented and 0 otherwise, and the same value feeds
            // both the private-info setting and the consent status, both applied before init.
            final int hasUserConsent = parameters.hasUserConsent() ? 1 : 0;
            sdk.setUserPrivateInfoType( activity, "authority_all_info", hasUserConsent );
            sdk.setConsentStatus( activity, hasUserConsent );

            sdk.init( sdk.getMTGConfigurationMap( appId, apiKey ), activity );
        }

        // Completion is reported right after init is issued on the first call and immediately on
        // every later call, without waiting for any Mintegral callback.
        onCompletionListener.onCompletion();
    }

    @Override
    public String getSdkVersion()
    {
        return "MAL_9.1.1";
    }

    @Override
    public String getAdapterVersion()
    {
        return "9.1.1.2";
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        log( "Loading Mintegral interstitial..." );

        // A new handler is built for every load from the placement id, and load() is always called
        // here, with no readiness check like the one on the rewarded path.
        mtgInterstitialVideoHandler = new MTGInterstitialVideoHandler( activity, parameters.getThirdPartyAdPlacementId() );
        mtgInterstitialVideoHandler.setInterstitialVideoListener( new InterstitialVideoListener()
        {
            @Override
            public void onVideoLoadSuccess(final String adUnitId)
            {
                // onLoadSuccess below does nothing, so loaded reaches MAX only from this
                // video-load callback.
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onLoadSuccess(final String adUnitId)
            {
                // NO-OP
            }

            @Override
            public void onVideoLoadFail(final String errorMsg)
            {
                log( "Mintegral interstitial failed to load: " + errorMsg );
                listener.onInterstitialAdLoadFailed( toMaxError( errorMsg ) );
            }

            @Override
            public void onAdShow()
            {
                listener.onInterstitialAdDisplayed();
            }

            @Override
            public void onShowFail(final String errorMsg)
            {
                log( "Mintegral interstitial failed to show: " + errorMsg );
                listener.onInterstitialAdDisplayFailed( toMaxError( errorMsg ) );
            }

            @Override
            public void onAdClose(final boolean isCompleteView)
            {
                // isCompleteView is ignored for interstitials; every close is reported as hidden.
                listener.onInterstitialAdHidden();
            }

            @Override
            public void onVideoAdClicked(final String adUnitId)
            {
                listener.onInterstitialAdClicked();
            }
        } );
        mtgInterstitialVideoHandler.load();
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        log( "Showing Mintegral interstitial..." );

        // Only a non-null handler is required here, not readiness.
        if ( mtgInterstitialVideoHandler != null )
        {
            mtgInterstitialVideoHandler.show();
        }
        else
        {
            log( "Unable to show Mintegral interstitial - no ad loaded..." );

            listener.onInterstitialAdDisplayFailed( MaxAdapterError.AD_NOT_READY );
        }
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        log( "Loading Mintegral rewarded..." );

        mtgRewardVideoHandler = new MTGRewardVideoHandler( activity, parameters.getThirdPartyAdPlacementId() );
        mtgRewardVideoHandler.setRewardVideoListener( new RewardVideoListener()
        {
            @Override
            public void onVideoLoadSuccess(final String adUnitId)
            {
                listener.onRewardedAdLoaded();
            }

            @Override
            public void onLoadSuccess(final String adUnitId)
            {
                // NO-OP
            }

            @Override
            public void onVideoLoadFail(final String errorMsg)
            {
                log( "Mintegral rewarded failed to load: " + errorMsg );
                listener.onRewardedAdLoadFailed( toMaxError( errorMsg ) );
            }

            @Override
            public void onAdShow()
            {
                // Display and video start are both reported from the single show callback.
                listener.onRewardedAdDisplayed();
                listener.onRewardedAdVideoStarted();
            }

            @Override
            public void onShowFail(final String errorMsg)
            {
                log( "Mintegral rewarded failed to show: " + errorMsg );
                listener.onRewardedAdDisplayFailed( toMaxError( errorMsg ) );
            }

            // Close is the only place a reward is granted, so the reward is paid on a close only
            // when isCompleteView is true.
            @Override
            public void onAdClose(final boolean isCompleteView, final String reward, final float rewardAmount)
            {
                if ( isCompleteView )
                {
                    // Math.round turns the float amount into an int, so 2.5 becomes 3 and 0.4
                    // becomes 0; the reward and completion are sent before hidden.
                    listener.onUserRewarded( MaxReward.create( Math.round( rewardAmount ), reward ) );
                    listener.onRewardedAdVideoCompleted();
                }
                listener.onRewardedAdHidden();
            }

            @Override
            public void onVideoAdClicked(final String adUnitId)
            {
                listener.onRewardedAdClicked();
            }
        } );

        // If the fresh handler already reports ready, loaded is sent at once and load() is
        // skipped.
        if ( mtgRewardVideoHandler.isReady() )
        {
            listener.onRewardedAdLoaded();
        }
        else
        {
            mtgRewardVideoHandler.load();
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        log( "Showing Mintegral rewarded..." );

        // Unlike the interstitial path, showing needs both a handler and a ready state.
        if ( mtgRewardVideoHandler != null && mtgRewardVideoHandler.isReady() )
        {
            // Reward and user ids come from the server parameters, defaulting to an empty string
            // when absent, and are passed straight to show.
            String rewardId = parameters.getServerParameters().getString( "reward_id", "" );
            String userId = parameters.getServerParameters().getString( "user_id", "" );

            mtgRewardVideoHandler.show( rewardId, userId );
        }
        else
        {
            log( "Unable to show Mintegral rewarded - no ad loaded..." );

            listener.onRewardedAdDisplayFailed( MaxAdapterError.AD_NOT_READY );
        }
    }

    @Override
    public void onDestroy()
    {
        if ( mtgInterstitialVideoHandler != null )
        {
            // Clearing the listener means the handler no longer holds the anonymous listener that
            // references the MAX listener.
            mtgInterstitialVideoHandler.setInterstitialVideoListener( null );
        }
        mtgInterstitialVideoHandler = null;

        if ( mtgRewardVideoHandler != null )
        {
            mtgRewardVideoHandler.setRewardVideoListener( null );
        }
        mtgRewardVideoHandler = null;
    }

    /**
     * Maps a Mintegral failure message to a MAX error code and keeps the original message; checks
     * run in order and the first match wins. NOT_INITIALIZED is compared case-sensitively and the
     * rest ignoring case, so "No Ads Available" matches NO_FILL_2 and yields 204. A null or
     * unrecognised message matches nothing and falls through to -5200.
     */
    private MaxAdapterError toMaxError(final String errorMsg)
    {
        final int applovinErrorCode;

        if ( NOT_INITIALIZED.equals( errorMsg ) )
        {
            applovinErrorCode = -5204;
        }
        else if ( NO_FILL_1.equalsIgnoreCase( errorMsg )
                || NO_FILL_2.equalsIgnoreCase( errorMsg )
                || NO_FILL_3.equalsIgnoreCase( errorMsg )
                || NO_FILL_4.equalsIgnoreCase( errorMsg ) )
        {
            applovinErrorCode = 204;
        }
        else if ( NETWORK_ERROR.equalsIgnoreCase( errorMsg ) )
        {
            applovinErrorCode = -5207;
        }
        else if ( BAD_REQUEST.equalsIgnoreCase( errorMsg ) )
        {
            applovinErrorCode = -5203;
        }
        else if ( TIMEOUT.equalsIgnoreCase( errorMsg ) )
        {
            applovinErrorCode = -5206;
        }
        else
        {
            applovinErrorCode = -5200;
        }

        return new MaxAdapterError( applovinErrorCode, errorMsg );
    }
}

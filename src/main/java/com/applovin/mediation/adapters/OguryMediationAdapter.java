/*
 * Starts the Ogury SDK once per process, then serves interstitial and rewarded loads and shows for
 * MAX. Each load builds a new Ogury controller with an AdConfig from the placement id, attaches a
 * listener that forwards Ogury events to the MAX listener, reapplies consent, and then either
 * reports loaded at once or starts loading; show calls showAd on the stored controller. A single
 * isShowing flag per instance is reset by each load, set by each show and cleared on close, and it
 * decides whether an Ogury error is reported as a load or a display failure. For rewarded ads,
 * mReward carries the reward from onAdRewarded to the close callback, and toMaxError turns integer
 * Ogury codes into MAX errors.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import io.presage.InterstitialAdController;
import io.presage.OptinVideoInterstitialController;
import io.presage.Presage;
import io.presage.common.SdkStatus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter that connects Ogury interstitial and rewarded ads to MAX listeners.
 */
public class OguryMediationAdapter
    extends MediationAdapterBase
    implements MaxInterstitialAdapter, MaxRewardedAdapter
{
    /**
     * Static, so the Ogury SDK is started at most once per process across all adapter instances.
     */
    private static final AtomicBoolean sIsInitialized = new AtomicBoolean();

    private InterstitialAdController mInterstitialAd;
    private OptinVideoInterstitialController mRewardedVideoAd;

    /**
     * Shared by the interstitial and rewarded listeners of this instance; true only between a show
     * call and the next close or load.
     */
    private boolean isShowing;
    /**
     * Reward received from onAdRewarded for the current rewarded ad; null until then and cleared
     * by each rewarded load.
     */
    private MaxReward mReward;

    public OguryMediationAdapter(final AppLovinSdk sdk)
    {
        super( sdk );
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final MaxAdapter.OnCompletionListener onCompletionListener)
    {
        log( "Initializing Ogury SDK..." );

        // Proceed with initialization only once.
        if ( sIsInitialized.compareAndSet( false, true ) )
        {
            // The existence check and start run only for the first caller; compareAndSet flips the
            // flag before start, so later or concurrent calls go straight to completion.
            checkExistence( Presage.class );

            String apiKey = parameters.getServerParameters().getString( "api_key" );

            Presage.getInstance().start( apiKey, activity );
            // Consent is applied after start here, and again before every load.
            updateUserConsent( parameters );
        }

        // Completion is signalled without waiting on any Ogury callback.
        onCompletionListener.onCompletion();
    }

    @Override
    public String getSdkVersion()
    {
        // Read from the Ogury SDK at runtime rather than fixed in the adapter.
        return SdkStatus.getVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        return "3.0.32.2";
    }

    @Override
    public void onDestroy()
    {
        // Only the references are dropped; the listeners are not detached from the controllers.
        mInterstitialAd = null;
        mRewardedVideoAd = null;
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        // Resetting here makes an error that arrives during loading count as a load failure, even
        // if a previous show never closed.
        isShowing = false;
        io.presage.common.AdConfig adConfig = retrieveAdConfig( parameters );
        log( "Loading interstitial for ad unit id: " + parameters.getThirdPartyAdPlacementId() + "..." );

        // adConfig is null when the placement id is null or empty, and is passed to the controller
        // as is.
        mInterstitialAd = new InterstitialAdController( activity, adConfig );
        mInterstitialAd.setListener( new io.presage.interstitial.InterstitialAdListener()
        {
            // onAdAvailable and onAdNotLoaded are ignored; loaded comes only from onAdLoaded, and
            // no fill only from onAdNotAvailable.
            @Override
            public void onAdAvailable() {}

            @Override
            public void onAdLoaded()
            {
                log( "Interstitial loaded" );
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onAdError(int errorCode)
            {
                // Between a show and its close or the next load, an error counts as a display
                // failure.
                if ( isShowing )
                {
                    log( "Interstitial failed to show with error: " + errorCode );
                    listener.onInterstitialAdDisplayFailed( toMaxError( errorCode ) );
                }
                else
                {
                    log( "Interstitial failed to load with error: " + errorCode );
                    listener.onInterstitialAdLoadFailed( toMaxError( errorCode ) );
                }
            }

            @Override
            public void onAdNotLoaded() {}

            @Override
            public void onAdNotAvailable()
            {
                log( "Interstitial failed to load because of no fill" );
                listener.onInterstitialAdLoadFailed( MaxAdapterError.NO_FILL );
            }

            @Override
            public void onAdDisplayed()
            {
                log( "Interstitial shown" );
                listener.onInterstitialAdDisplayed();
            }

            @Override
            public void onAdClosed()
            {
                log( "Interstitial hidden" );
                // With the flag cleared, errors after a close are treated as load failures again.
                isShowing = false;
                listener.onInterstitialAdHidden();
            }
        } );

        // Consent from this request's parameters is pushed to the SDK again before each load.
        updateUserConsent( parameters );

        // If isLoaded() returns true, loaded is sent at once and load() is not called.
        if ( mInterstitialAd.isLoaded() )
        {
            log( "Ad is available already" );
            listener.onInterstitialAdLoaded();
        }
        else
        {
            mInterstitialAd.load();
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        log( "Showing interstitial ad..." );

        if ( mInterstitialAd.isLoaded() )
        {
            // The flag is set before showAd() runs, so an error raised during the call is treated as
            // a display failure.
            isShowing = true;
            mInterstitialAd.showAd();
        }
        else
        {
            log( "Interstitial ad not ready" );
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.AD_NOT_READY );
        }
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        // Both the show flag and the previous reward are reset, so a new rewarded ad starts with
        // no pending reward.
        isShowing = false;
        mReward = null;
        io.presage.common.AdConfig adConfig = retrieveAdConfig( parameters );
        log( "Loading rewarded ad for ad unit id: " + parameters.getThirdPartyAdPlacementId() + "..." );

        mRewardedVideoAd = new OptinVideoInterstitialController( activity, adConfig );
        mRewardedVideoAd.setListener( new io.presage.interstitial.optinvideo.RewardedAdListener()
        {
            @Override
            public void onAdAvailable() {}

            @Override
            public void onAdLoaded()
            {
                log( "Rewarded ad loaded" );
                listener.onRewardedAdLoaded();
            }

            @Override
            public void onAdError(int errorCode)
            {
                if ( isShowing )
                {
                    log( "Rewarded ad failed to show with error: " + errorCode );
                    listener.onRewardedAdDisplayFailed( toMaxError( errorCode ) );
                }
                else
                {
                    log( "Rewarded ad failed to load with error: " + errorCode );
                    listener.onRewardedAdLoadFailed( toMaxError( errorCode ) );
                }
            }

            @Override
            public void onAdNotLoaded() {}

            @Override
            public void onAdNotAvailable()
            {
                log( "Rewarded ad failed to load because of no fill" );
                listener.onRewardedAdLoadFailed( MaxAdapterError.NO_FILL );
            }

            @Override
            public void onAdDisplayed()
            {
                log( "Rewarded ad shown" );
                listener.onRewardedAdDisplayed();
                // Display and video start are sent together from one callback.
                listener.onRewardedAdVideoStarted();
            }

            @Override
            public void onAdClosed()
            {
                log( "Rewarded ad hidden" );
                isShowing = false;
                // Every close reports the video as completed and rewards the user, whether or not
                // onAdRewarded ran; only the reward's content depends on it.
                listener.onRewardedAdVideoCompleted();

                // Fall back to the default reward when none was received
                final MaxReward reward = ( mReward != null ) ? mReward : MaxReward.createDefault();
                listener.onUserRewarded( reward );

                listener.onRewardedAdHidden();
            }

            @Override
            public void onAdRewarded(final io.presage.common.reward.model.RewardItem oguryReward)
            {
                try
                {
                    log( "Received reward in the amount of: " + oguryReward.getValue() );
                    // The value arrives as a string: "10" becomes 10, while "2.5" throws
                    // NumberFormatException and leaves mReward as it was, null after a fresh load,
                    // so the close grants the default reward.
                    final int rewardAmount = Integer.parseInt( oguryReward.getValue() );
                    mReward = MaxReward.create( rewardAmount, oguryReward.getName() );
                }
                catch ( NumberFormatException e )
                {
                    log( "Unable to parse reward amount - using default reward" );
                    e.printStackTrace();
                }
            }
        } );


        updateUserConsent( parameters );

        // When the server sends a non-empty user_id, it is passed to setPlacement before loading.
        String userId = parameters.getServerParameters().getString( "user_id" );
        if ( !TextUtils.isEmpty( userId ) )
        {
            mRewardedVideoAd.setPlacement( userId );
        }

        // Same shortcut as for interstitials: if isLoaded() returns true, loaded is sent directly and
        // load() is skipped.
        if ( mRewardedVideoAd.isLoaded() )
        {
            log( "Ad is available already" );
            listener.onRewardedAdLoaded();
        }
        else
        {
            mRewardedVideoAd.load();
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        log( "Showing rewarded ad..." );

        if ( mRewardedVideoAd.isLoaded() )
        {
            // As with interstitials, setting the flag before showAd makes errors raised while
            // showing count as display failures.
            isShowing = true;
            mRewardedVideoAd.showAd();
        }
        else
        {
            log( "Rewarded ad not ready" );
            listener.onRewardedAdDisplayFailed( MaxAdapterError.AD_NOT_READY );
        }
    }

    // Utility Methods
    private io.presage.common.AdConfig retrieveAdConfig(final MaxAdapterResponseParameters parameters)
    {
        // Returns an AdConfig for a non-empty placement id and null for a null or empty one.
        final String assetKey = parameters.getThirdPartyAdPlacementId();
        return ( !TextUtils.isEmpty( assetKey ) ) ? new io.presage.common.AdConfig( assetKey ) : null;
    }

    private void updateUserConsent(final MaxAdapterParameters parameters)
    {
        log( "Updating user consent flag to " + parameters.hasUserConsent() );
        // Called at initialization and before every load, so the SDK holds the consent from the
        // most recent of those calls.
        Presage.getInstance().setConsent( parameters.hasUserConsent() );
    }

    /**
     * Maps an Ogury integer error code to a MAX code and keeps the Ogury code in the error: 1
     * gives -5207, 2 and 3 both give -5202, 4 gives -5213, 5 gives -5204, and 0 or any other
     * value, such as 7 or -1, gives -5200.
     */
    private MaxAdapterError toMaxError(final int oguryErrorCode)
    {
        int applovinErrorCode;

        if ( oguryErrorCode == 0 )
        {
            applovinErrorCode = -5200;
        }
        else if ( oguryErrorCode == 1 )
        {
            applovinErrorCode = -5207;
        }
        else if ( oguryErrorCode == 2 )
        {
            applovinErrorCode = -5202;
        }
        else if ( oguryErrorCode == 3 )
        {
            applovinErrorCode = -5202;
        }
        else if ( oguryErrorCode == 4 )
        {
            applovinErrorCode = -5213;
        }
        else if ( oguryErrorCode == 5 )
        {
            applovinErrorCode = -5204;
        }
        else
        {
            applovinErrorCode = -5200;
        }

        return new MaxAdapterError( applovinErrorCode, oguryErrorCode );
    }
}

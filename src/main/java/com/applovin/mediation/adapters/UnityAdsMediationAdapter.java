/*
 * Connects AppLovin MAX interstitial and rewarded ads to the Unity Ads SDK. Each adapter instance
 * registers its listener with one static router under a placement id during load. Unity Ads
 * callbacks arrive at that router, which turns them into loaded, displayed, clicked, reward and
 * hidden events for the placement. Initialization passes the router to UnityAds.initialize, so it
 * must come before any load or show. Consent is written as Unity metadata both at initialization
 * and on every load.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsMediationAdapter
        extends MediationAdapterBase
        implements MaxInterstitialAdapter, MaxRewardedAdapter
{
    /**
     * Server-parameter key read in initialize for the game id; if it is absent, null is passed to
     * UnityAds.initialize.
     */
    private static final String GAME_ID_PARAMETER = "game_id";

    /**
     * Static, so every adapter instance in the process shares this router, and the same object is
     * the listener given to UnityAds.initialize.
     */
    private static final UnityMediationAdapterRouter ROUTER = new UnityMediationAdapterRouter();

    /**
     * Placement id from this instance's most recent load; it stays null if no load happened before
     * onDestroy.
     */
    private String mPlacementId;

    public UnityAdsMediationAdapter(AppLovinSdk sdk)
    {
        super( sdk );
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener onCompletionListener)
    {
        log( "Initializing UnityAds SDK..." );
        ROUTER.initialize( parameters, activity, onCompletionListener );
    }

    @Override
    public String getSdkVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        return "3.0.0.3";
    }

    @Override
    public void onDestroy()
    {
        // Unregisters under the last loaded placement id, so an adapter that loaded twice is
        // removed only under its latest id.
        ROUTER.removeAdapter( this, mPlacementId );
    }

    //region MaxInterstitialAdapter

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        log( "Loading interstitial ad..." );
        // Stored before registering so that onDestroy later removes this adapter under the same
        // id.
        mPlacementId = parameters.getThirdPartyAdPlacementId();
        // Re-committed on each load so that consent changed since initialization reaches Unity Ads
        // before this request.
        ROUTER.updateUserConsent( parameters.hasUserConsent(), activity.getApplicationContext() );

        // Must precede the checks below, because onAdLoaded and onAdLoadFailed reach the listener
        // only through the router, keyed by placement id.
        ROUTER.addInterstitialAdapter( this, listener, mPlacementId );

        // In any other state, such as WAITING, nothing is reported here and the result arrives
        // later through onUnityAdsPlacementStateChanged.
        if ( UnityAds.isReady( mPlacementId ) )
        {
            // Ad is already ready; report it as loaded right away.
            ROUTER.onAdLoaded( mPlacementId );
        }
        else if ( UnityAds.getPlacementState( mPlacementId ) == UnityAds.PlacementState.NO_FILL )
        {
            // A placement already known to have no fill is failed at once instead of waiting for a
            // state-change callback.
            ROUTER.onAdLoadFailed( mPlacementId, MaxAdapterError.NO_FILL );
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        log( "Showing interstitial ad..." );

        // Taken from the show parameters, not from mPlacementId.
        String placementId = parameters.getThirdPartyAdPlacementId();

        if ( UnityAds.isReady( placementId ) )
        {
            // Registered before UnityAds.show, since the start, click and finish callbacks for
            // this show come back through the router.
            ROUTER.addShowingAdapter( this );
            UnityAds.show( activity, placementId );
        }
        else
        {
            log( "Interstitial ad not ready" );
            // Reported straight to the given listener rather than through the router.
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.AD_NOT_READY );
        }
    }

    //endregion

    //region MaxRewardedAdapter

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        log( "Loading rewarded ad..." );
        mPlacementId = parameters.getThirdPartyAdPlacementId();
        ROUTER.updateUserConsent( parameters.hasUserConsent(), activity.getApplicationContext() );

        // Same order as the interstitial path: register first so that an immediate result can be
        // routed to this listener.
        ROUTER.addRewardedAdapter( this, listener, mPlacementId );

        if ( UnityAds.isReady( mPlacementId ) )
        {
            // Ad is already ready; report it as loaded right away.
            ROUTER.onAdLoaded( mPlacementId );
        }
        else if ( UnityAds.getPlacementState( mPlacementId ) == UnityAds.PlacementState.NO_FILL )
        {
            // Placement already known to have no fill; fail now rather than wait for a callback.
            ROUTER.onAdLoadFailed( mPlacementId, MaxAdapterError.NO_FILL );
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        log( "Showing rewarded ad..." );

        String placementId = parameters.getThirdPartyAdPlacementId();

        if ( UnityAds.isReady( placementId ) )
        {
            ROUTER.addShowingAdapter( this );
            UnityAds.show( activity, placementId );
        }
        else
        {
            log( "Rewarded ad not ready" );
            // Reported directly to the caller's listener, bypassing the router.
            listener.onRewardedAdDisplayFailed( MaxAdapterError.AD_NOT_READY );
        }
    }

    //endregion

    private static MaxAdapterError toMaxError(final UnityAds.UnityAdsError unityError)
    {
        // An if-chain maps each Unity error to a MAX code, and several share a code:
        // INITIALIZE_FAILED, VIDEO_PLAYER_ERROR and SHOW_ERROR all give -5209. Null or any
        // unlisted value falls to -5200.
        int maxErrorCode;

        if ( unityError == UnityAds.UnityAdsError.NOT_INITIALIZED )
        {
            maxErrorCode = -5204;
        }
        else if ( unityError == UnityAds.UnityAdsError.INITIALIZE_FAILED )
        {
            maxErrorCode = -5209;
        }
        else if ( unityError == UnityAds.UnityAdsError.INVALID_ARGUMENT )
        {
            maxErrorCode = -5201;
        }
        else if ( unityError == UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR )
        {
            maxErrorCode = -5209;
        }
        else if ( unityError == UnityAds.UnityAdsError.INIT_SANITY_CHECK_FAIL )
        {
            maxErrorCode = -5201;
        }
        else if ( unityError == UnityAds.UnityAdsError.AD_BLOCKER_DETECTED )
        {
            maxErrorCode = -5203;
        }
        else if ( unityError == UnityAds.UnityAdsError.FILE_IO_ERROR )
        {
            maxErrorCode = -5209;
        }
        else if ( unityError == UnityAds.UnityAdsError.DEVICE_ID_ERROR )
        {
            maxErrorCode = -5209;
        }
        else if ( unityError == UnityAds.UnityAdsError.SHOW_ERROR )
        {
            maxErrorCode = -5209;
        }
        else if ( unityError == UnityAds.UnityAdsError.INTERNAL_ERROR )
        {
            maxErrorCode = -5209;
        }
        else
        {
            maxErrorCode = -5200;
        }

        // Needed because a null error reaches the else branch above, and calling name() on it
        // would throw.
        String unityErrorName = ( unityError != null ) ? unityError.name() : "UNKNOWN";

        return new MaxAdapterError( maxErrorCode, unityErrorName );
    }

    //region Router

    /**
     * Single shared instance that routes events from UnityAds to corresponding adapter instances.
     */
    private static class UnityMediationAdapterRouter
            extends MediationAdapterRouter
            implements IUnityAdsListener, IUnityAdsExtendedListener
    {
        /**
         * Writes the flag under "gdpr.consent" as Unity Ads metadata for the given context.
         */
        void updateUserConsent(final boolean hasUserConsent, final Context context)
        {
            final MetaData gdprMetaData = new MetaData( context );

            if ( hasUserConsent )
            {
                gdprMetaData.set( "gdpr.consent", true );
            }
            else
            {
                gdprMetaData.set( "gdpr.consent", false );
            }

            // Values set on the MetaData object are applied by this commit.
            gdprMetaData.commit();
        }

        void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener onCompletionListener)
        {
            // Consent is set first so that it is in place before UnityAds.initialize runs.
            updateUserConsent( parameters.hasUserConsent(), activity.getApplicationContext() );

            // When several adapter instances initialize, only the first starts Unity Ads; later
            // calls just refresh consent.
            if ( !UnityAds.isInitialized() )
            {
                // Identifies the mediation layer to Unity Ads by the adapter's tag and a fixed
                // version string, committed before SDK initialization.
                final MediationMetaData mediationMetaData = new MediationMetaData( activity );
                mediationMetaData.setName( UnityAdsMediationAdapter.mediationTag() );
                mediationMetaData.setVersion( "9.3.0" );
                mediationMetaData.commit();

                UnityAds.setDebugMode( parameters.isTesting() );
                // The testing flag drives both debug logging and test mode. This router becomes
                // the SDK listener, which is why all events funnel through it.
                UnityAds.initialize( activity, parameters.getServerParameters().getString( GAME_ID_PARAMETER, null ), this, parameters.isTesting() );
            }

            log( "UnityAds SDK initialized" );

            // Completion is signalled as soon as UnityAds.initialize returns, not when Unity Ads
            // finishes its own setup.
            onCompletionListener.onCompletion();
        }

        @Override
        public void onUnityAdsReady(String placementId)
        {
            // Readiness is handled in onUnityAdsPlacementStateChanged.
        }

        @Override
        public void onUnityAdsStart(String placementId)
        {
            // A start counts both as a display and as the start of a rewarded video; the router
            // dispatches each by placement id.
            onAdDisplayed( placementId);

            // Interstitial placements follow the same path as rewarded ones.
            onRewardedAdVideoStarted( placementId );
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState)
        {
            // Completed: the video-completed event and a default reward are sent before the hidden
            // event.
            if ( finishState == UnityAds.FinishState.COMPLETED )
            {
                onRewardedAdVideoCompleted( placementId );
                onUserRewarded( placementId, MaxReward.createDefault() );
                onAdHidden( placementId );

            }
            else if ( finishState == UnityAds.FinishState.SKIPPED )
            {
                // Skipped: the video still counts as completed and is hidden, but no reward is
                // granted.
                onRewardedAdVideoCompleted( placementId );
                onAdHidden( placementId );
            }
            else if ( finishState == UnityAds.FinishState.ERROR )
            {
                log( "UnityAds failed to finish ad for placement " + placementId );
                // An error during playback becomes a display failure with INTERNAL_ERROR, and no
                // hidden event follows.
                onAdDisplayFailed( placementId, MaxAdapterError.INTERNAL_ERROR );
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message)
        {
            // Only logged; no adapter is notified, because this callback carries no placement id.
            String errorName = ( error != null ) ? error.name() : "UNKNOWN";
            log( "UnityAds did error " + errorName + " with message: " + message );
        }

        @Override
        public void onUnityAdsClick(String placementId)
        {
            onAdClicked( placementId );
        }

        // region ExtendedUnityAdsListener Methods

        @Override
        public void onUnityAdsPlacementStateChanged(final String placementId, final UnityAds.PlacementState oldState, final UnityAds.PlacementState newState)
        {
            // READY reports a load, and WAITING is ignored as still pending. NOT_AVAILABLE and
            // DISABLED both fail with -5202 but with different messages, NO_FILL uses the standard
            // no-fill error, and any other state sends nothing.
            if ( newState == UnityAds.PlacementState.READY)
            {
                onAdLoaded( placementId );
            }
            else if ( newState != UnityAds.PlacementState.WAITING )
            {
                if ( newState == UnityAds.PlacementState.NOT_AVAILABLE)
                {
                    log( "Placement " + placementId + " is not available." );
                    onAdLoadFailed( placementId, new MaxAdapterError( -5202, "PLACEMENT_NOT_AVAILABLE" ) );
                }
                else if ( newState == UnityAds.PlacementState.DISABLED)
                {
                    log( "Placement " + placementId + " is disabled. Please check your Unity admin tools." );
                    onAdLoadFailed( placementId, new MaxAdapterError( -5202, "PLACEMENT_DISABLED" ) );
                }
                else if ( newState == UnityAds.PlacementState.NO_FILL)
                {
                    onAdLoadFailed( placementId, MaxAdapterError.NO_FILL );
                }
            }
        }

        //endregion
    }

    //endregion
}

/*
 * Keeps process-wide network settings and the shared HttpClient in a lazily created singleton.
 * initialize builds the HttpClient for the given process type, with retries disabled for
 * APP_PROCESS. It then moves to a background thread that sets the Api-Key header from the app id,
 * fetches the advertising id, sets the User header, marks the instance initialized and calls the
 * listener. Callers must wait for onReady or isInitialized before relying on those headers.
 * ClientInfo.buildHeaders reads the advertising id stored here.
 */
package io.presage.network;

import android.content.Context;

import io.presage.helper.AppInfoHelper;
import io.presage.identity.AppIdentity;
import io.presage.support.AdvertisingIdProvider;
import io.presage.support.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Settings {

    public static final String TAG = Settings.class.getSimpleName();

    private static Settings instance;

    private int maxRetries;

    private int retryDelay;

    private long timeoutSeconds;

    private long batchSize;

    private int maxAttempts;

    private int concurrency;

    private HttpClient httpClient;

    private String advertisingId;

    private boolean offlineMode;

    /**
     * Becomes true only at the end of the background work in initialize, not when initialize
     * returns.
     */
    private boolean initialized = false;

    private Set<String> trustedHosts;

    private Set<String> blockedHosts;

    private Set<String> allowedHosts;


    private AppInfoHelper packageHelper;

    private float backoffMultiplier;
    private boolean verboseLogging;
    private boolean analyticsEnabled;
    List<String> packageNames;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static Settings getInstance() {
        if (instance == null)
            instance = new Settings();
        return instance;
    }

    private long cacheDurationSeconds;

    public enum ProcessType {
        APP_PROCESS,
        SERVICE_PROCESS
    }


    public interface OnReadyListener {
        /**
         * When httpclient is ready to send
         */
        void onReady();
    }

    /**
     * Defaults used until setters change them: 3 retries, delay 1, 30-second timeout, 3 attempts,
     * concurrency 1, 180-second cache, batch size 50, backoff multiplier 3.
     */
    private Settings() {
        maxRetries = 3;
        retryDelay = 1;
        timeoutSeconds = 30;
        maxAttempts = 3;
        concurrency = 1;
        cacheDurationSeconds = 180;
        batchSize = 50;
        offlineMode = false;
        backoffMultiplier = 3f;
        verboseLogging = false;
        analyticsEnabled = false;
    }


    public void initialize(final Context context, final ProcessType processType, final OnReadyListener listener) {
        // The guard is set only after the background thread finishes. A second call before onReady
        // therefore runs setup again and replaces httpClient.
        if (initialized)
            return;

        // Any list set earlier through setPackageNames is replaced with an empty list here.
        packageNames = new ArrayList<>();

        final Context appContext = context.getApplicationContext();
        // The boolean becomes HttpClient's retryEnabled. When it is true, the HttpClient
        // constructor registers itself with RetryQueue, and failed calls are queued there.
        switch (processType) {
            case APP_PROCESS:
                httpClient = new HttpClient(appContext, false);
                break;
            case SERVICE_PROCESS:
                httpClient = new HttpClient(appContext, true);
                break;
            default:
                httpClient = new HttpClient(appContext, true);
                DebugLog.error(TAG, "init type is not good");
                break;
        }
        packageHelper = new AppInfoHelper();
        packageHelper.load(context, context.getPackageName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The app id is the only part passed to setApiKey, which joins the parts with
                // Formatter.join.
                httpClient.setApiKey(new String[]{AppIdentity.getAppId(appContext)});
                AdvertisingIdProvider adProv = AdvertisingIdProvider.from(appContext);
                advertisingId = adProv.getAdvertisingId();
                // HttpClient.setUser ignores a null id, so without an advertising id no User
                // header is set.
                httpClient.setUser(advertisingId);

                initialized = true;
                if (listener != null)
                    listener.onReady();
            }
        }).start();
    }


    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }


    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setTimeoutSeconds(long timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    public void setCacheDurationSeconds(long cacheDurationSeconds) {
        this.cacheDurationSeconds = cacheDurationSeconds;
    }

    public void setBatchSize(long batchSize) {
        this.batchSize = batchSize;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * This updates only the stored field. The HttpClient User header set during initialize is left
     * unchanged.
     */
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setBackoffMultiplier(float backoffMultiplier) {
        this.backoffMultiplier = backoffMultiplier;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public void setAllowedHosts(Set<String> allowedHosts) {
        this.allowedHosts = allowedHosts;
    }

    public Set<String> getBlockedHosts() {
        return blockedHosts;
    }

    public void setBlockedHosts(Set<String> blockedHosts) {
        this.blockedHosts = blockedHosts;
    }

    public void setTrustedHosts(Set<String> trustedHosts) {
        this.trustedHosts = trustedHosts;
    }
}

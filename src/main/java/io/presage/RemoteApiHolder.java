/*
 * Every call to getApi returns the same shared instance, whatever context is passed. fetchAd
 * reuses NetworkRepository.fetch for the interstitial type with no ad unit, and turns only the
 * first ad into an AdSuccessResponse. An empty list or any exception gives a plain AdResponse.
 * requestUrl sends in the background.
 */
package io.presage;

import android.content.Context;

import io.presage.network.HttpClient;
import io.presage.network.Settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Headers;

import java.util.List;

/**
 * The RemoteApi over the SDK's HTTP client.
 */
public final class RemoteApiHolder {
    private static final RemoteApi API = new RemoteApi() {
        @Override
        public AdResponse fetchAd(String placementId) {
            try {
                // Blocks on the network call.
                List<Ad> ads = NetworkRepository.fetch("interstitial", null, placementId).getItems();
                if (ads.isEmpty()) return new AdResponse();
                AdData data = new AdData();
                data.setAdId(ads.get(0).getId());
                data.setClickUrl(ads.get(0).getClickUrl());
                return new AdSuccessResponse(data);
            } catch (Exception e) {
                // Failures are not passed on; the caller sees the same answer as for no ad.
                return new AdResponse();
            }
        }

        @Override
        public void requestUrl(final String url) {
            final HttpClient client = Settings.getInstance().getHttpClient();
            // With no client yet, the URL is dropped, not queued for later.
            if (client == null) return;
            Task.run(new Function0() {
                @Override
                public Object invoke() {
                    client.executeWithHeaders(url, Headers.of(), 0, null, null, null);
                    return Unit.INSTANCE;
                }
            });
        }
    };

    public static RemoteApi getApi(Context context) {
        return API;
    }

    private RemoteApiHolder() {
    }
}

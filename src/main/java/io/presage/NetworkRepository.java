package io.presage;

import android.content.Context;

import io.presage.common.AdConfig;
import io.presage.common.reward.model.RewardItem;
import io.presage.network.Settings;

import kotlin.jvm.functions.Function0;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ads for an ad type, ad unit and placement from the "ad_to_serve" route, off the main
 * thread; the answer comes back on the main thread.
 */
public final class NetworkRepository {
    /**
     * The requests go through the SDK's own HTTP client, so the context is not kept.
     */
    public NetworkRepository(Context context) {
    }

    /**
     * A null config sends no ad unit.
     */
    public final Task request(final String adType, final AdConfig adConfig, final String placementId) {
        // The answer or the error reaches the Task's callbacks on the main thread.
        return Task.run(new Function0() {
            @Override
            public Object invoke() {
                try {
                    // Only the config's value is sent as the ad unit.
                    return fetch(adType, adConfig == null ? null : adConfig.getValue(), placementId);
                } catch (Exception e) {
                    // Wraps checked exceptions; Task passes what was thrown to onError.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * Blocks; throws when the route answers anything but 200 or an answer that can't be read.
     */
    static AdItemList fetch(String adType, String adUnitId, String placementId) throws Exception {
        // Null values are left out of the request JSON, so a missing ad unit or placement is not
        // sent.
        JSONObject request = new JSONObject().put("ad_type", adType).put("ad_unit_id", adUnitId).put("placement_id", placementId);
        Response response = Settings.getInstance().getHttpClient().request("ad_to_serve", 1, request.toString());
        // The body is read before the code check, so error answers are consumed too.
        String body = response.body().string();
        if (response.code() != 200) throw new IOException("ad request answered " + response.code());
        // A missing "ads" array throws; an empty one gives an empty list.
        JSONArray items = new JSONObject(body).getJSONArray("ads");
        List<Ad> ads = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject reward = item.optJSONObject("reward");
            // "id" is required and throws when absent; the other fields default to empty strings.
            ads.add(new Ad(item.getString("id"), item.optString("placement_id"), item.optString("content"),
                    item.optString("impression_url"), item.optString("click_url"),
                    reward == null ? null : new RewardItem(reward.optString("name"), reward.optString("value"))));
        }
        return new AdItemList(ads);
    }
}

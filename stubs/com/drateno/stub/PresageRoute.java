/*
 * Stand-in for the io.presage back end (not the real servers): the "profig" route answers from the
 * flag it was given and the package the request names; the "ad_to_serve" route answers the ads it
 * was given for the requested ad type, with MRAID markup and impression and click URLs on this
 * server; the "track", impression and click routes take what they get. Request bodies come gzipped.
 */
package com.drateno.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class PresageRoute implements StubBackend.Route {

    /** The data the profig route was given: the status it answers with and, on 200, "enabled". */
    public static volatile int profigStatus = 200;
    public static volatile boolean profigEnabled = true;
    /** The ads the ad route was given. */
    public static final List<Ad> ads = new CopyOnWriteArrayList<>();

    /** One ad given to the ad route; the reward is sent for opt-in videos only. */
    public static final class Ad {
        final String id;
        final String adType;
        final String rewardName;
        final String rewardValue;

        public Ad(String id, String adType, String rewardName, String rewardValue) {
            this.id = id;
            this.adType = adType;
            this.rewardName = rewardName;
            this.rewardValue = rewardValue;
        }
    }

    @Override
    public StubBackend.Answer answer(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (path.equals("/v2/p")) {
            if (profigStatus != 200) {
                return new StubBackend.Answer(profigStatus, "{\"error\":\"profig refused\"}");
            }
            JSONObject request = json(exchange, body);
            return new StubBackend.Answer(200, "{\"enabled\":" + profigEnabled + ",\"package\":"
                    + JSONObject.quote(request.optString("package")) + "}");
        }
        if (path.equals("/v1/ad_to_serve")) {
            return new StubBackend.Answer(200, adsFor(json(exchange, body), "http://" + exchange.getRequestHeaders().getFirst("Host")));
        }
        if (path.equals("/v1/track") || path.startsWith("/v1/impression/") || path.startsWith("/v1/click/")) {
            return new StubBackend.Answer(200, "{}");
        }
        return null;
    }

    /** The given ads of the requested type, placed where the request asks. */
    private static String adsFor(JSONObject request, String base) {
        JSONArray answer = new JSONArray();
        try {
            for (Ad ad : ads) {
                if (!ad.adType.equals(request.optString("ad_type"))) continue;
                String close = "http://ogymraid/?q=" + URLEncoder.encode("{\"method\":\"close\"}", "UTF-8");
                JSONObject item = new JSONObject()
                        .put("id", ad.id)
                        .put("placement_id", request.optString("placement_id"))
                        .put("content", "<html><body><a href=\"" + close + "\">ad " + ad.id + " for "
                                + request.optString("ad_unit_id") + "</a></body></html>")
                        .put("impression_url", base + "/v1/impression/" + ad.id)
                        .put("click_url", base + "/v1/click/" + ad.id);
                if (ad.adType.equals("optin_video") && ad.rewardName != null) {
                    item.put("reward", new JSONObject().put("name", ad.rewardName).put("value", ad.rewardValue));
                }
                answer.put(item);
            }
            return new JSONObject().put("ads", answer).toString();
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject json(HttpExchange exchange, byte[] body) throws IOException {
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = StubBackend.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

/*
 * Stand-in for the analytics and error report servers (not reachable here), a route of StubBackend.
 * It knows the app keys and GameAnalytics-style keys of stubs/online_config.json:
 *   POST /log/event              gunzips the body, checks game_appkey and sign = md5(appKey + timestamp +
 *                                "logupload"), keeps the items of "data", answers error_code 0.
 *   POST /v2/<gameKey>/init      checks the Authorization (Base64 HMAC-SHA256 of the body with the game's
 *                                secret key), answers {"enabled":true} for a known game key.
 *   POST /v2/<gameKey>/events    checks the Authorization, keeps the events of the array, answers {}.
 *   POST /feedback               checks data.game_appkey and sign = md5("client_ad" + timestamp +
 *                                "YOUR_SIGN_SALT"), keeps the errors of data.error.
 * A check that fails answers HTTP 403 with an error and keeps nothing.
 */
package com.drateno.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsRoute implements StubBackend.Route {

    /** What the running back end kept: event upload items, GameAnalytics-style events, error reports. */
    public static final List<JSONObject> EVENTS = Collections.synchronizedList(new ArrayList<>());
    public static final List<JSONObject> GA_EVENTS = Collections.synchronizedList(new ArrayList<>());
    public static final List<JSONObject> ERRORS = Collections.synchronizedList(new ArrayList<>());

    private final JSONObject apps;

    AnalyticsRoute() throws IOException {
        try {
            apps = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/online_config.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        EVENTS.clear();
        GA_EVENTS.clear();
        ERRORS.clear();
    }

    @Override
    public StubBackend.Answer answer(HttpExchange exchange, String path, byte[] body) throws IOException {
        try {
            if (path.equals("/log/event")) {
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = StubBackend.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
                }
                JSONObject upload = new JSONObject(text(body));
                String appKey = upload.optString("game_appkey");
                if (!apps.has(appKey) || !ConfigRoute.md5(appKey + upload.optString("timestamp") + "logupload").equals(upload.optString("sign"))) {
                    return refuse("sign error");
                }
                keep(EVENTS, upload.getJSONArray("data"));
                return new StubBackend.Answer(200, "{\"error_code\":0}");
            }
            if (path.equals("/feedback")) {
                JSONObject report = new JSONObject(text(body));
                JSONObject data = report.getJSONObject("data");
                if (!apps.has(data.optString("game_appkey")) || !ConfigRoute.md5("client_ad" + report.optString("timestamp") + "YOUR_SIGN_SALT").equals(report.optString("sign"))) {
                    return refuse("sign error");
                }
                keep(ERRORS, data.getJSONArray("error"));
                return new StubBackend.Answer(200, "{\"error_code\":0}");
            }
            if (path.startsWith("/v2/") && (path.endsWith("/init") || path.endsWith("/events"))) {
                String gameKey = path.substring(4, path.lastIndexOf('/'));
                String secret = secretOf(gameKey);
                if (secret == null || !hmac(secret, body).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    return refuse("unauthorized");
                }
                if (path.endsWith("/init")) {
                    return new StubBackend.Answer(200, "{\"enabled\":true}");
                }
                keep(GA_EVENTS, new JSONArray(text(body)));
                return new StubBackend.Answer(200, "{}");
            }
            return null;
        } catch (JSONException e) {
            return new StubBackend.Answer(400, "{\"error_code\":400,\"error\":\"bad json\"}");
        }
    }

    private String secretOf(String gameKey) {
        Iterator<String> keys = apps.keys();
        while (keys.hasNext()) {
            JSONObject config = apps.optJSONObject(keys.next());
            if (config != null && gameKey.equals(config.optString("Platform_GA_GameKey"))) {
                return config.optString("Platform_GA_SecretKey");
            }
        }
        return null;
    }

    private static void keep(List<JSONObject> into, JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            into.add(items.getJSONObject(i));
        }
    }

    private static StubBackend.Answer refuse(String message) {
        return new StubBackend.Answer(403, "{\"error_code\":403,\"error\":\"" + message + "\"}");
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static String hmac(String secret, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(body));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the online config servers (the config API and its CDN, not reachable here), a route
 * of StubBackend. It serves the configs of stubs/online_config.json (app key -> config JSON), read
 * relative to the project directory:
 *   POST /config/getData/           checks game_appkey and sign = md5(appKey + version + channel +
 *                                   timestamp + "SIGN_SALT"); answers error_code 0 with the config when
 *                                   the client's data_identifer differs from the config's, 10 when equal.
 *   GET /configfiles/<md5(appKey)>.json   {"data_identifer", "data"}.
 * data_identifer is the CRC32 of the config text, so it changes whenever the config does.
 */
package com.drateno.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.zip.CRC32;

public final class ConfigRoute implements StubBackend.Route {

    /** While non-zero, the config API answers HTTP 503 with this error_code (tests set it). */
    private static volatile int forcedError;

    private final JSONObject apps;

    ConfigRoute() throws IOException {
        try {
            apps = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/online_config.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Makes the config API answer an error (0 to stop). */
    public static void failWith(int errorCode) {
        forcedError = errorCode;
    }

    @Override
    public StubBackend.Answer answer(HttpExchange exchange, String path, byte[] body) throws IOException {
        try {
            if (path.equals("/config/getData/")) {
                return getData(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/configfiles/") && path.endsWith(".json")) {
                return cdnFile(path.substring("/configfiles/".length(), path.length() - ".json".length()));
            }
            return null;
        } catch (JSONException e) {
            return new StubBackend.Answer(400, "{\"error_code\":400,\"error\":\"bad json\"}");
        }
    }

    private StubBackend.Answer getData(JSONObject request) throws JSONException {
        if (forcedError != 0) {
            return new StubBackend.Answer(503, error(forcedError, "unavailable"));
        }
        String appKey = request.optString("game_appkey");
        JSONObject config = apps.optJSONObject(appKey);
        if (config == null) {
            return new StubBackend.Answer(200, error(1, "unknown game_appkey"));
        }
        String sign = md5(appKey + request.optString("version") + request.optString("channel")
                + request.optString("timestamp") + "SIGN_SALT");
        if (!sign.equals(request.optString("sign"))) {
            return new StubBackend.Answer(200, error(2, "sign error"));
        }
        String identifier = identifier(config);
        if (identifier.equals(request.optString("data_identifer"))) {
            return new StubBackend.Answer(200, error(10, "up to date"));
        }
        String lat = request.optString("location_lat");
        JSONObject answer = new JSONObject()
                .put("error_code", 0)
                .put("data", config)
                .put("data_identifer", identifier)
                .put("location_identifer", lat.isEmpty() ? "0" : lat + "," + request.optString("location_lng"))
                .put("location_identifer_ttl", "24");
        return new StubBackend.Answer(200, answer.toString());
    }

    private StubBackend.Answer cdnFile(String hash) throws JSONException {
        Iterator<String> keys = apps.keys();
        while (keys.hasNext()) {
            String appKey = keys.next();
            if (md5(appKey).equals(hash)) {
                JSONObject config = apps.getJSONObject(appKey);
                return new StubBackend.Answer(200, new JSONObject()
                        .put("data_identifer", identifier(config)).put("data", config).toString());
            }
        }
        return new StubBackend.Answer(404, "");
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error", message).toString();
    }

    private static String identifier(JSONObject config) {
        CRC32 crc = new CRC32();
        crc.update(config.toString().getBytes(StandardCharsets.UTF_8));
        return String.valueOf(crc.getValue());
    }

    /** Lower-case hex MD5 of the UTF-8 text, the digest the library signs with. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

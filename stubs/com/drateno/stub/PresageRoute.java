/*
 * Stand-in for the io.presage back end (not the real servers): the "profig" route answers from the
 * flag it was given and the package the request names, and the "track" route takes events.
 * Request bodies come gzipped.
 */
package com.drateno.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public final class PresageRoute implements StubBackend.Route {

    /** The data the profig route was given: the status it answers with and, on 200, "enabled". */
    public static volatile int profigStatus = 200;
    public static volatile boolean profigEnabled = true;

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
        if (path.equals("/v1/track")) {
            return new StubBackend.Answer(200, "{}");
        }
        return null;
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

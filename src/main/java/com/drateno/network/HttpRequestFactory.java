package com.drateno.network;

import android.text.TextUtils;

import com.drateno.network.request.HttpRequest;
import com.drateno.network.request.RequestQueue;

import java.io.UnsupportedEncodingException;

/**
 * Creates request queues with the configuration given at initialize, and string requests. When the
 * system property "drateno.server" is set (e.g. "http://127.0.0.1:8000"), it replaces the scheme
 * and host of every request URL and the path is kept; unset, URLs stay as written.
 */
public class HttpRequestFactory {

    /**
     * Must be set by initialize before any queue is created; each queue keeps the config it got.
     */
    private static HttpConfig config;

    public static void initialize(HttpConfig httpConfig) {
        config = httpConfig;
    }

    public static RequestQueue newRequestQueue(int threads) {
        // threads must be at least 1, or the fixed pool throws.
        return new RequestQueue(config, threads);
    }

    public static HttpRequest<String> createRequest(String url, HttpMethod method) {
        return new HttpRequest<String>(serverUrl(url), method) {
            @Override
            protected String parseResponse(byte[] body, String charset) throws UnsupportedEncodingException {
                // An unknown charset name throws; the listener then gets onSucceed or onFailed by
                // status with a null body.
                return body == null ? null : new String(body, charset);
            }
        };
    }

    public static HttpRequest<String> createDefaultRequest(String url) {
        return createRequest(url, HttpMethod.GET);
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("drateno.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}

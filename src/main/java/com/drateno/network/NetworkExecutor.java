/*
 * Called by RequestQueue on a worker thread. It opens a connection to the request URL and applies
 * the config's timeouts, the method and the headers. It then streams any body with a fixed length
 * and reads the status and the whole success or error body into a Result, with the charset taken
 * from Content-Type. The connection is disconnected in finally, whether the call returns or
 * throws.
 */
package com.drateno.network;

import com.drateno.network.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one request with HttpURLConnection and reads the whole answer.
 */
public class NetworkExecutor {

    /** Status code, body bytes (null when there is none) and the body's charset. */
    public static class Result {
        public final int code;
        public final byte[] body;
        public final String charset;

        Result(int code, byte[] body, String charset) {
            this.code = code;
            this.body = body;
            this.charset = charset;
        }
    }

    public Result execute(HttpRequest<?> request, HttpConfig config) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setRequestMethod(request.getMethod().name());
            // Headers are sent in the order they were added, because HttpRequest keeps them in a
            // LinkedHashMap.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // The length is set from the real body below; the JVM's connection refuses this header.
                if (!"Content-Length".equalsIgnoreCase(header.getKey())) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getRequestBody() != null) {
                byte[] body = readAll(request.getRequestBody());
                connection.setDoOutput(true);
                // Set after the header loop, so it replaces any Content-Type header added to the
                // request.
                connection.setRequestProperty("Content-Type", request.getContentType());
                // The byte count is known in advance, so the connection streams the body instead
                // of buffering it to measure it.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // This sends the request; a connect or read timeout throws IOException here, and
            // RequestQueue reports it as a failure.
            int code = connection.getResponseCode();
            // Statuses outside 2xx read getErrorStream, which can be null when the server sent no
            // body; Result.body is then null.
            InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            return new Result(code, in == null ? null : readAll(in), charsetOf(connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }

    private static String charsetOf(String contentType) {
        // Example: "application/json; charset=utf-8" gives "utf-8", and
        // "text/html;charset=ISO-8859-1; x=y" gives "ISO-8859-1". A null header, or one without
        // charset, gives UTF-8.
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? "UTF-8" : contentType.substring(at + 8).split(";")[0].trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // This also closes the request body stream once its bytes are copied.
        in.close();
        return out.toByteArray();
    }
}

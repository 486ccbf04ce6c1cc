/*
 * Holds what NetworkExecutor needs to send one call and leaves decoding to the subclass.
 * HttpRequestFactory's anonymous subclass builds a String from the body and charset, and
 * RequestQueue calls parseResponse with the executor's Result. A header name added twice keeps the
 * later value, at the position of the first.
 */
package com.drateno.network.request;

import com.drateno.network.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: URL, method, headers and body; the subclass turns the answer's bytes into T.
 */
public abstract class HttpRequest<T> {

    private final String url;
    private final HttpMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * A stream is read once and closed by NetworkExecutor, so the body goes out only on the first
     * send of this object.
     */
    private InputStream requestBody;
    private String contentType;

    protected HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getRequestBody() {
        return requestBody;
    }

    public String getContentType() {
        return contentType;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The text is sent as UTF-8, the bytes the analytics calls sign. */
    public void setRequestBody(String body, String contentType) {
        // A null body throws NullPointerException here.
        setRequestBody(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), contentType);
    }

    public void setRequestBody(String body) {
        setRequestBody(body, "application/json; charset=UTF-8");
    }

    public void setRequestBody(InputStream body, String contentType) {
        this.requestBody = body;
        this.contentType = contentType;
    }

    /**
     * body is null when the server sent none; charset comes from Content-Type, or UTF-8 by
     * default. RequestQueue treats an exception thrown here, such as an unknown charset, as a
     * failure.
     */
    protected abstract T parseResponse(byte[] body, String charset) throws IOException;
}

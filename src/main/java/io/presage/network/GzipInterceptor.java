/*
 * Adds transparent gzip handling to OkHttp calls in both directions. intercept compresses any
 * request body that is not already encoded and marks it with Content-Encoding: gzip. It then
 * decompresses any response whose x-amz-meta-content-encoding header is "gzip", matched
 * case-insensitively. Compression wraps the original body in a streaming RequestBody, and
 * decompression wraps the response source in a GzipSource that is read lazily.
 */
package io.presage.network;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;

import io.presage.support.DebugLog;

import java.io.IOException;

/**
 * This class is responsible to add a gzip header to the request
 * and to eventually unzip the response
 */
final class GzipInterceptor implements Interceptor {

    public static final String TAG = GzipInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request compressedRequest;
        // Requests with no body, or with a Content-Encoding already set, go out unchanged so a
        // body is never compressed twice. Their responses still pass through the same gunzip
        // check.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            Response response = chain.proceed(originalRequest);
            if (response.header("x-amz-meta-content-encoding") != null && (response.header("x-amz-meta-content-encoding").equalsIgnoreCase("gzip"))) {
                return gunzipResponse(response);
            } else {
                return response;
            }
        }

        // header() replaces any existing Content-Encoding, and the original method is kept with
        // the compressed body.
        compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzipRequestBody(originalRequest.body()))
                .build();

        DebugLog.debug(TAG, compressedRequest + "");

        Response response = chain.proceed(compressedRequest);
        if (response.header("x-amz-meta-content-encoding") != null && (response.header("x-amz-meta-content-encoding").equalsIgnoreCase("gzip"))) {
            return gunzipResponse(response);
        }
        return response;
    }

    /**
     * Turns an uncompressed request body to a gzip compressed one
     */
    private RequestBody gzipRequestBody(final RequestBody requestBody) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size is unknown until the body is written, so -1 tells OkHttp to
                // send it without a Content-Length, using chunked encoding.
                return -1L;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzippedSink = Okio.buffer(new GzipSink(sink));
                requestBody.writeTo(gzippedSink);
                // Closing the gzip sink writes the gzip trailer. Without it, the server receives a
                // truncated stream.
                gzippedSink.close();
            }
        };
    }

    /**
     * Unzips the body and strips the encoding and length headers of the response
     */
    private Response gunzipResponse(Response response) throws IOException {
        // A response with no body is returned as it is.
        if (response.body() == null) {
            return response;
        }
        GzipSource source = new GzipSource(response.body().source());
        // Content-Length and Content-Encoding describe the compressed bytes, so they no longer
        // apply after decoding. Removing the marker header also stops any later step from decoding
        // the body a second time.
        Headers strippedHeaders = response.headers().newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length")
                .removeAll("x-amz-meta-content-encoding")
                .build();
        // The new body has length -1 because the decompressed size is unknown. Bytes are inflated
        // only as the caller reads them.
        return response.newBuilder()
                .headers(strippedHeaders)
                .body(ResponseBody.create(response.body().contentType(), -1L, Okio.buffer(source)))
                .build();
    }

}

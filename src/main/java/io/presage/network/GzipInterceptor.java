package io.presage.network;

import a.k;
import a.q;

import b.a.e.j;
import b.ac;
import b.h;
import b.m;
import b.y;
import b.z;

import io.presage.support.DebugLog;

import java.io.IOException;

/**
 * This class is responsible to add a gzip header to the request
 * and to eventually unzip the response
 */
final class GzipInterceptor implements y {

    public static final String TAG = GzipInterceptor.class.getSimpleName();

    /**
     * The request is passed through untouched when it has no body or already carries a
     * Content-Encoding header, which avoids compressing a body twice. In both branches the
     * response is unzipped only when x-amz-meta-content-encoding says gzip, compared without
     * regard to case.
     */
    @Override
    public m a(y.a_2 chain) throws IOException {
        ac originalRequest = chain.a();
        ac compressedRequest;
        if (originalRequest.d() == null || originalRequest.a("Content-Encoding") != null) {
            m response = chain.a(originalRequest);
            if (response.a("x-amz-meta-content-encoding") != null && (response.a("x-amz-meta-content-encoding").equalsIgnoreCase("gzip"))) {
                return gunzipResponse(response);
            } else {
                return response;
            }
        }

        // The body's length is no longer known once it is compressed, which is why the wrapped
        // body below reports -1.
        compressedRequest = originalRequest.e()
                .a("Content-Encoding", "gzip")
                .a(originalRequest.b(), gzipRequestBody(originalRequest.d()))
                .c();

        DebugLog.debug(TAG, compressedRequest + "");

        m response = chain.a(compressedRequest);
        if (response.a("x-amz-meta-content-encoding") != null && (response.a("x-amz-meta-content-encoding").equalsIgnoreCase("gzip"))) {
            return gunzipResponse(response);
        }
        return response;
    }

    /**
     * Turns an uncompressed request body to a gzip compressed one
     */
    private b.a_2 gzipRequestBody(final b.a_2 requestBody) {
        return new b.a_2() {
            @Override
            public h a() {
                return requestBody.a();
            }

            @Override
            public long b() {
                return -1L;
            }

            @Override
            public void a(a.d sink) throws IOException {
                a.d gzippedSink = ((a.m) null).a(new q(sink));
                requestBody.a(gzippedSink);
                gzippedSink.close();
            }
        };
    }

    /**
     * Unzips the body and strips the encoding and length headers of the response
     */
    private m gunzipResponse(m response) throws IOException {
        if (response.f() == null) {
            return response;
        }
        k source = new k(response.f().c());
        z strippedHeaders = response.e().b()
                .b("Content-Encoding")
                .b("Content-Length")
                .b("x-amz-meta-content-encoding")
                .a();
        return response.g()
                .a(strippedHeaders)
                .a(new j(strippedHeaders, a.m.a(source)))
                .a();
    }

}

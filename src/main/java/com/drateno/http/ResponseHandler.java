/*
 * Callback that receives one parsed HttpResponse from this package.
 */
package com.drateno.http;

public interface ResponseHandler {
    void onResponse(HttpResponse httpResponse);
}

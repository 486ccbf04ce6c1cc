/*
 * Receives the result of one queued request, tagged with the request type given when it was added.
 */
package com.drateno.http;

import com.drateno.network.request.HttpResponse;

public interface HttpCallback<T> {

    void onSuccess(int requestType, HttpResponse<T> response);

    void onFailure(int requestType, HttpResponse<T> response);
}

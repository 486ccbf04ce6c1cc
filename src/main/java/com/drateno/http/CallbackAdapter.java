/*
 * Bridges the network queue's listener to an HttpCallback, forwarding success and failure with the
 * request type and response while ignoring start and finish events.
 */
package com.drateno.http;

import android.content.Context;

import com.drateno.network.request.HttpRequest;
import com.drateno.network.request.HttpResponse;
import com.drateno.network.request.ResponseListener;

public class CallbackAdapter<T> implements ResponseListener<T> {

    private HttpCallback<T> callback;
    private HttpRequest<?> request;

    public CallbackAdapter(Context context, HttpRequest<?> request, HttpCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onFinish(int i) {

    }

    @Override
    public void onSucceed(int requestType, HttpResponse<T> response) {
        // With a null callback the result is dropped silently.
        if(callback != null) {
            callback.onSuccess(requestType, response);
        }
    }

    @Override
    public void onFailed(int requestType, HttpResponse<T> response) {
        if(callback != null) {
            callback.onFailure(requestType, response);
        }
    }
}

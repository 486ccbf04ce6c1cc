package com.drateno.network.request;

/**
 * Events of one queued request, delivered on the main looper in this order: onStart, then onSucceed
 * (2xx) or onFailed (other status, I/O error or timeout), then onFinish.
 */
public interface ResponseListener<T> {

    /**
     * Only for requests that start; one stopped before starting gets no event.
     */
    void onStart(int what);

    void onSucceed(int what, HttpResponse<T> response);

    void onFailed(int what, HttpResponse<T> response);

    void onFinish(int what);
}

package com.drateno.network.request;

/**
 * The answer to one request as the listener gets it; get() is the body, null when there is none.
 */
public interface HttpResponse<T> {

    /**
     * The value is fixed when the response is built; every call returns it.
     */
    T get();
}

package com.drateno.network;

/**
 * The HTTP methods the SDK sends.
 */
public enum HttpMethod {
    /**
     * The name is sent as the request method, so each constant must match an HTTP verb.
     */
    GET,
    POST
}

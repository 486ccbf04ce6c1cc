/*
 * Holds the outcome of one parsed request: its type, a success flag, an error code and message,
 * the raw body, and JSON that is set only on success.
 */
package com.drateno.http;

import android.text.TextUtils;

import org.json.JSONObject;

public class HttpResponse {

    private int requestType;
    private boolean success;
    private JSONObject json;
    private String body;
    private int errorCode;
    private String errorMessage;

    public HttpResponse(int requestType, boolean success, int errorCode) {
        this.requestType = requestType;
        this.success = success;
        this.errorCode = errorCode;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getBody() {
        // Both a null and an empty body come back as null.
        return TextUtils.isEmpty(body) ? null : body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

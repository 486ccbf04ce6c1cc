/*
 * Sets up one shared HTTP request queue and dispatches requests onto it from the main thread,
 * forwarding results through CallbackAdapter to an HttpCallback. parseResponse turns a string
 * response into this package's HttpResponse by reading error_code and error_msg from a JSON body.
 * init must run before request or release, since both use the queue it creates. release stops the
 * queue and clears the flag so that init can run again.
 */
package com.drateno.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.network.HttpConfig;
import com.drateno.network.HttpRequestFactory;
import com.drateno.network.NetworkExecutor;
import com.drateno.network.request.HttpRequest;
import com.drateno.network.request.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

    private static HttpManager instance;

    /**
     * Static, so the context from the last init is shared and handed to every CallbackAdapter.
     */
    private static Context context;

    private Object lock = new Object();
    private RequestQueue client;

    public static HttpManager getInstance() {

        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private boolean initialized = false;

    /**
     * Repeated calls do nothing until release; connect and read timeouts are both 30000 ms.
     */
    public void init(Context context) {

        if (initialized) {
            return;
        }

        this.context = context;
        Log.d("drateno-games-sdk", "Yodo1HttpManageInit");
        HttpRequestFactory.initialize(HttpConfig.newBuilder(context).connectionTimeout(30000).readTimeout(30000)
                .networkExecutor(new NetworkExecutor()).build());

        client = HttpRequestFactory.newRequestQueue(1);

        initialized = true;
    }

    /**
     * Posting to the main looper makes the call return at once and queues the request later, even
     * when called on the main thread; client is null when the post runs unless init ran first.
     */
    public <T> void request(final int requestType, final HttpRequest<T> request, final HttpCallback<T> callback, boolean wait) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                client.add(requestType, request, new CallbackAdapter<T>(context, request, callback));
            }
        });
    }

    /**
     * Three outcomes: an empty body or invalid JSON fails with code 10102; a body like
     * {"error_code":5,"error_msg":"x"} fails with code 5 and message "x"; a body with error_code
     * missing or 0, e.g. {"data":1}, succeeds with the parsed JSON attached. The raw body is kept
     * in every case.
     */
    public HttpResponse parseResponse(int requestType, com.drateno.network.request.HttpResponse<String> response) {

        boolean success = false;
        int errorCode = 0;
        String errorMsg = null;
        JSONObject jsonObject = null;

        String body = response.get();

        if (TextUtils.isEmpty(body)) {
            success = false;
            errorCode = 10102;
            errorMsg = null;
            jsonObject = null;

        } else {

            try {
                jsonObject = new JSONObject(body);
                // A non-zero "error_code" in the body marks a failed request
                if (jsonObject.optInt("error_code") != 0) {
                    success = false;
                    errorCode = jsonObject.getInt("error_code");
                    errorMsg = jsonObject.optString("error_msg");
                    jsonObject = null;
                } else {
                    success = true;
                    jsonObject = new JSONObject(body);
                    errorCode = 0;
                    errorMsg = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
                errorCode = 10102;
                errorMsg = null;
            }
        }

        HttpResponse result = new HttpResponse(requestType, success, errorCode);
        result.setBody(body);
        result.setErrorMessage(errorMsg);
        // JSON is attached only on success, so error responses carry no JSON.
        if (success) {
            result.setJson(jsonObject);
        }
        return result;
    }

    /**
     * Throws if init never ran, since client is then null.
     */
    public void release() {
        client.cancel(lock);
        client.stop();
        // The next init builds a new queue.
        initialized = false;
    }
}

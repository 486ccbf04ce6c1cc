package io.presage.network;

import android.content.Context;
import android.net.NetworkInfo;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.presage.helper.NetworkUtils;
import io.presage.network.retry.RetryCallback;
import io.presage.network.retry.RetryQueue;
import io.presage.support.DebugLog;
import io.presage.support.Formatter;

import java.util.regex.Pattern;

/**
 * HttpClient java class for making usual http call for SDK.
 * The http client can return the response or report it to callbacks.
 */
public class HttpClient {

    /**
     * Constant tag for log
     */
    public static final String TAG = HttpClient.class.getSimpleName();

    /**
     * Secure environment for https call
     */
    private static Environment secureEnvironment;

    /**
     * Plain environment for plain http call
     */
    private static Environment plainEnvironment;

    static {
        // Selects the server environment
        switch ("prod") {
            case "dev":
                secureEnvironment = Environment.DEV_A_HTTPS;
                plainEnvironment = Environment.DEV_A_HTTP;
                break;
            case "staging":
                secureEnvironment = Environment.STAGING_HTTPS;
                plainEnvironment = Environment.STAGING_HTTP;
                break;
            case "qa":
                secureEnvironment = Environment.QA_HTTPS;
                plainEnvironment = Environment.QA_HTTP;
                break;
            case "prod":
                secureEnvironment = Environment.PROD_HTTPS;
                plainEnvironment = Environment.PROD_HTTP;
                break;
            default:
                secureEnvironment = Environment.PROD_HTTPS;
                plainEnvironment = Environment.PROD_HTTP;
                break;
        }
    }

    /**
     * Media type for all SDK request
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Client's info
     */
    private ClientInfo clientInfo;

    /**
     * Pattern for the chars that are not valid in http call
     */
    private static final Pattern INVALID_CHARS = Pattern.compile("[^\\w-]");

    /**
     * User agent
     */
    private final String userAgent = System.getProperty("http.agent");

    /**
     * Android context
     */
    private Context context;

    /**
     * Ok http library object
     */
    private OkHttpClient okHttpClient;

    /**
     * Http header for http call
     */
    private Headers headers;

    /**
     * Pattern for whitespace in the user agent
     */
    private static final Pattern WHITESPACE = Pattern.compile("[\\s]");

    /**
     * Boolean to control the retry queue for each http call
     */
    private boolean retryEnabled;

    /**
     * Enum for the http url, http or https for various environment
     */
    public static enum Environment {
        /**
         * Prod environment with http protocol
         */
        PROD_HTTP,
        /**
         * Prod environment with https protocol
         */
        PROD_HTTPS,
        /**
         * Staging environment with http protocol
         */
        STAGING_HTTP,
        /**
         * Staging environment with https protocol
         */
        STAGING_HTTPS,
        /**
         * Dev environment with http protocol
         */
        DEV_A_HTTP,
        /**
         * Dev environment with https protocol
         */
        DEV_A_HTTPS,
        /**
         * Dev environment with http protocol
         */
        DEV_B_HTTP,
        /**
         * Dev environment with https protocol
         */
        DEV_B_HTTPS,
        /**
         * Dev environment with http protocol
         */
        DEV_C_HTTP,
        /**
         * Dev environment with https protocol
         */
        DEV_C_HTTPS,
        /**
         * Qa environment with http protocol
         */
        QA_HTTP,
        /**
         * Qa environment with https protocol
         */
        QA_HTTPS;

        /**
         * Get the url for building http url
         *
         * @return The url template with placeholders for the host and path parts
         */
        public String getUrl() {
            switch (this) {
                case PROD_HTTP:
                    return String.format("http%s://%s-%s.%sadserver.example/%s/%s", "", "%s", "%s", "", "%s", "%s");
                case PROD_HTTPS:
                    return String.format("http%s://%s-%s.%sadserver.example/%s/%s", "s", "%s", "%s", "", "%s", "%s");
                case STAGING_HTTP:
                    return String.format("http%s://%s-%s.%sadserver.example/%s/%s", "", "%s", "%s", "staging.", "%s", "%s");
                case STAGING_HTTPS:
                    return String.format("http%s://%s-%s.%sadserver.example/%s/%s", "s", "%s", "%s", "staging.", "%s", "%s");
                case DEV_A_HTTP:
                    return String.format("http%s://%s-%s.dev%s.cloud.adbackend.example/%s/%s", "", "%s", "%s", "a", "%s", "%s");
                case DEV_A_HTTPS:
                    return String.format("http%s://%s-%s.dev%s.cloud.adbackend.example/%s/%s", "s", "%s", "%s", "a", "%s", "%s");
                case DEV_B_HTTP:
                    return String.format("http%s://%s-%s.dev%s.cloud.adbackend.example/%s/%s", "", "%s", "%s", "b", "%s", "%s");
                case DEV_B_HTTPS:
                    return String.format("http%s://%s-%s.dev%s.cloud.adbackend.example/%s/%s", "s", "%s", "%s", "b", "%s", "%s");
                case DEV_C_HTTP:
                    return String.format("http%s://%s-%s.dev%s.cloud.adbackend.example/%s/%s", "", "%s", "%s", "c", "%s", "%s");
                case DEV_C_HTTPS:
                    return String.format("http%s://%s-%s.dev%s.cloud.adbackend.example/%s/%s", "s", "%s", "%s", "c", "%s", "%s");
                case QA_HTTP:
                    // The QA templates have only five format arguments because there is no
                    // environment-letter slot. They still leave four %s placeholders.
                    return String.format("http%s://%s-%s.qa.cloud.adbackend.example/%s/%s", "", "%s", "%s", "%s", "%s");
                case QA_HTTPS:
                    return String.format("http%s://%s-%s.qa.cloud.adbackend.example/%s/%s", "s", "%s", "%s", "%s", "%s");
            }

            // Reached only if a new constant is added without a case above. In that case it falls
            // back to the prod https template.
            DebugLog.error(TAG, "server url wrong config, return prod https url");
            return String.format("http%s://%s-%s.%sadserver.example/%s/%s", "s", "%s", "%s", "", "%s", "%s");
        }
    }

    /**
     * Constructor for http client.
     * Sanitize the user agent to keep only printable ascii chars
     */
    public HttpClient(Context context, boolean retryEnabled) {
        // The application context is held rather than the caller's context, so an Activity is not
        // kept alive by this long-lived client.
        this.context = context.getApplicationContext();
        this.retryEnabled = retryEnabled;
        this.clientInfo = new ClientInfo(this.context);
        this.okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new GzipInterceptor())
                .build();
        // A missing or empty http.agent property means no User-Agent header is set at all.
        if (userAgent == null || userAgent.isEmpty()) {
            this.headers = new Headers.Builder().build();
        } else {
            this.headers = new Headers.Builder().add("User-Agent", sanitizeUserAgent(userAgent)).build();
        }


        // Only clients built with retry enabled register with the shared retry queue.
        if (retryEnabled) {
            RetryQueue.getInstance().register(this);
        }

    }

    /**
     * Keeps only printable ASCII, from 0x20 to 0x7e. Control characters and non-ASCII characters
     * are dropped, because a header value cannot carry them. For example, "Dalvik/2.1\n(é)"
     * becomes "Dalvik/2.1(".
     */
    private String sanitizeUserAgent(String userAgent) {
        String newAgent = "";

        /* Iterate over the string, and copy all non-control characters */
        int index = 0;
        int length = userAgent.length();
        while (index < length) {
            char current = userAgent.charAt(index);

            if (current > 0x1f && current < 0x7f) {
                newAgent += current;
            }

            index += 1;
        }

        return newAgent;
    }

    /**
     * Http call reporting its result to callbacks
     *
     * @param url           The route of the url to call
     * @param method        The method code
     * @param data          The data to send with the request body
     * @param onCallback    The java callback interface for success or failure
     * @param retryCallback The callback handed to the retry queue when the call fails
     */
    public void execute(String url, int method, String data, final ResponseCallback onCallback,
                        final RetryCallback retryCallback) {
        // The dynamic headers are rebuilt on every call, so each request carries the current
        // connectivity and timezone.
        refreshConnectivityHeader();
        refreshTimezoneHeader();
        refreshSdkVersionTypeHeader();
        executeWithHeaders(buildUrl(url), headers, method, data, onCallback, retryCallback);
    }

    /**
     * Http call reporting its result to callbacks
     *
     * @param url           The url string
     * @param headers       The headers to send with the request
     * @param data          The data to send with the request body
     * @param method        The method code
     * @param onCallback    The java callback interface for success or failure
     * @param retryCallback The callback handed to the retry queue when the call fails
     */
    public void executeWithHeaders(final String url, final Headers headers, final int method, final String data,
                                   final ResponseCallback onCallback, final RetryCallback retryCallback) {
        // Any status other than 200 counts as an error. It reaches onError and is queued for retry
        // only when both a retryCallback exists and this client has retry enabled. Thrown
        // exceptions follow the same path, with code -1.
        try {
            Response response = doRequest(url, headers, method, data);
            int statusCode = response.code();
            switch (statusCode) {
                case 200:
                    // response.body() is read without a null check. If it is null, the resulting
                    // exception lands in the catch below, so the caller receives onError(-1, ...).
                    final String body200 = response.body().string();
                    if (onCallback != null) {
                        onCallback.onSuccess(body200);
                    }
                    break;
                default:
                    if (onCallback != null) {
                        onCallback.onError(statusCode, response.body().string());
                    }
                    if (retryCallback != null && retryEnabled) {
                        RetryQueue.getInstance().enqueue(buildRequest(url, headers, method, data), retryCallback);
                    }
                    break;
            }
        } catch (final Exception e) {
            DebugLog.errorWithThrowable(TAG, "http call failed", e);
            if (onCallback != null) {
                if (onCallback != null) {
                    onCallback.onError(-1, e.getMessage());
                }
            }
            if (retryCallback != null && retryEnabled) {
                RetryQueue.getInstance().enqueue(buildRequest(url, headers, method, data), retryCallback);
            }
        }
    }

    /**
     * Build the request; method 0 sends no body, methods 1 and 2 send the data as a json body
     */
    public Request buildRequest(final String url, final Headers headers, final int method, final String data) {
        switch (method) {
            case 0:
                return new Request.Builder().headers(headers).url(url).get().build();
            case 1:
                return new Request.Builder().headers(headers).url(url).post(RequestBody.create(JSON_MEDIA_TYPE, data)).build();
            case 2:
                return new Request.Builder().headers(headers).url(url).put(RequestBody.create(JSON_MEDIA_TYPE, data)).build();
            default:
                DebugLog.error(TAG, "Wrong http method");
                return null;
        }
    }

    /**
     * Synchronous call for Http Client
     *
     * @param url     The url String
     * @param headers The http headers to send with the request
     * @param method  The method code
     * @param data    The data to send with the request body
     * @throws Exception Exception thrown if something went wrong (nullpointexception, ioexception..)
     * @return The http response object from ok http client
     */
    public Response doRequest(String url, Headers headers, int method, String data) throws Exception {
        Request ohr = buildRequest(url, headers, method, data);
        return okHttpClient.newCall(ohr).execute();
    }

    /**
     * Synchronous request call for http client
     *
     * @param url    The route of the url to call
     * @param method The method code
     * @param data   The data to send with the request body
     * @throws Exception Exception thrown if something went wrong
     * @return The http response of ok http client
     */
    public Response request(String url, int method, String data) throws Exception {
        // The same header refresh as in execute, but the response is returned to the caller and no
        // retry is queued.
        refreshConnectivityHeader();
        refreshTimezoneHeader();
        refreshSdkVersionTypeHeader();
        return doRequest(buildUrl(url), headers, method, data);
    }

    /**
     * Synchronous method for sending request which has been created manually
     *
     * @param request The request to send
     * @return The http response
     * @throws Exception
     */

    public Response send(Request request) throws Exception {
        // The headers are refreshed, but the supplied request is sent as it is, so the refreshed
        // headers are not applied to it.
        refreshConnectivityHeader();
        refreshTimezoneHeader();
        refreshSdkVersionTypeHeader();
        return okHttpClient.newCall(request).execute();
    }

    /**
     * Refresh connectivity header with the current network type
     */
    private void refreshConnectivityHeader() {
        // "UNKNOWN" is used when there is no active network, and "NONE" when the lookup throws. On
        // a non-wifi network the value is the type and subtype, for example "MOBILE - LTE".
        String connectivity = "UNKNOWN";
        try {

            NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);
            if (networkInfo == null) {
                connectivity = "UNKNOWN";
            } else if (NetworkUtils.isWifi(context)) {
                connectivity = networkInfo.getTypeName();
            } else {
                connectivity = new StringBuilder(networkInfo.getTypeName()).append(" - ").append(networkInfo.getSubtypeName()).toString();
            }
        } catch (Exception e) {
            connectivity = "NONE";
        }
        // Removing the header before adding it keeps exactly one Connectivity value instead of
        // piling up duplicates over repeated calls.
        headers = headers.newBuilder().removeAll("Connectivity").add("Connectivity",
                connectivity
        ).build();
    }

    /**
     * Refresh timezone header
     */
    private void refreshTimezoneHeader() {
        headers = headers.newBuilder().removeAll("Timezone").add("Timezone", Formatter.getTimezone()).build();
    }

    /**
     * Refresh sdk version type header
     */
    private void refreshSdkVersionTypeHeader() {
        headers = headers.newBuilder().removeAll("Sdk-Version-Type").add("Sdk-Version-Type", "data").build();
    }

    /**
     * Set the api key header.
     *
     * @param apiKey The api key parts
     */
    public void setApiKey(String[] apiKey) {
        if (headers == null || apiKey == null) {
            return;
        }
        headers = headers.newBuilder().removeAll("Api-Key").add("Api-Key", Formatter.join(apiKey)).build();
    }

    /**
     * Get the header value with this specific key
     */
    public String getHeader(String name) {
        return headers == null ? null : headers.get(name);
    }

    /**
     * Set the sdk version header
     *
     * @param sdkVersion The sdk version parts
     */
    public void setSdkVersion(String[] sdkVersion) {
        if (headers == null || sdkVersion == null) {
            return;
        }
        headers = headers.newBuilder()
                .removeAll("Sdk-Version")
                .add("Sdk-Version", Formatter.join(sdkVersion)).build();
    }

    /**
     * Set the ad id user header.
     *
     * @param user The advertising id
     */
    public void setUser(String user) {
        if (headers == null || user == null) {
            return;
        }
        headers = headers.newBuilder().removeAll("User").add("User", user).build();
    }

    /**
     * Set the user-agent header
     *
     * @param userAgent The user-agent string
     */
    public void setUserAgent(String userAgent) {
        if (headers == null || userAgent == null) {
            return;
        }
        headers = headers.newBuilder().removeAll("User-Agent").add("User-Agent", userAgent).build();
    }

    /**
     * Build the url for the http client
     *
     * @param route The url route like 'profig', or 'apps'
     * @return The full url
     */
    public String buildUrl(String route) {
        String url = "";
        switch (route) {
            case "android_accounts":
                url = String.format(secureEnvironment.getUrl(), "ac", "v1", "v1", "ac");
                break;
            case "profig":
                url = String.format(secureEnvironment.getUrl(), "p", "v2", "v2", "p");
                break;
            case "empty_profig":
                url = String.format(plainEnvironment.getUrl(), "p", "v2", "v2", "p");
                break;
            case "tasks":
                url = String.format(secureEnvironment.getUrl(), "t", "v2", "v1", "t");
                break;
            case "apps":
                url = String.format(secureEnvironment.getUrl(), "a", "v2", "v2", "a");
                break;
            case "event":
                url = String.format(secureEnvironment.getUrl(), "e", "v2", "v2", "e");
                break;
            case "apps_usage":
                url = String.format(secureEnvironment.getUrl(), "au", "v2", "v2", "au");
                break;
            case "ip_tracker":
                url = String.format(secureEnvironment.getUrl(), "it", "v2", "v2", "it");
                break;
            case "precache_log":
                url = String.format(secureEnvironment.getUrl(), "pl", "v2", "v2", "pl");
                break;
            case "predict":
                url = String.format(secureEnvironment.getUrl(), "pd", "v1", "v1", "predict");
                break;
            case "ips":
                url = String.format(secureEnvironment.getUrl(), "ri", "v3", "v3", "ri");
                break;
            case "ad_sync":
                url = String.format(secureEnvironment.getUrl(), "sy", "v1", "v1", "ad_sync");
                break;
            case "presage":
                url = String.format(secureEnvironment.getUrl(), "pr", "v1", "v1", "presage");
                break;
            case "videotracking":
                url = String.format(secureEnvironment.getUrl(), "v", "v1", "v1", "videotracking");
                break;
            case "track":
                url = String.format(secureEnvironment.getUrl(), "tr", "v1", "v1", "track");
                break;
            case "ad_to_serve":
                url = String.format(secureEnvironment.getUrl(), "as", "v1", "v1", "ad_to_serve");
                break;
            case "launch":
                url = String.format(secureEnvironment.getUrl(), "l", "v1", "v1", "launch");
                break;
            case "ad_history":
                url = String.format(secureEnvironment.getUrl(), "ah", "v1", "v1", "ad_history");
                break;
            default:
                DebugLog.debug(TAG, "get unknown url");
                break;
        }
        // The "drateno.server" setting, when set, takes the place of the scheme and host.
        String server = System.getProperty("drateno.server");
        if (server != null && !url.isEmpty()) url = server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
        return url;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }
}

/*
 * Queues game events and launch records as JSON objects in a preference-backed array and uploads
 * them as one gzip-compressed, md5-signed batch. init stores the activity and app key, reads the
 * SDK version from manifest metadata and the client version from the app, and clears the store if
 * the cache directory is over the limit. trackEvent only queues its event, while trackLaunch
 * queues and then calls uploadEvents, which sends at most once every 297 seconds. onResponse
 * treats an error_code of 0 as success and removes as many events as that upload sent. cacheEvent
 * needs mainActivity, so events recorded before init are not queued.
 */
package com.drateno.analytics.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.network.HttpMethod;
import com.drateno.network.HttpRequestFactory;
import com.drateno.network.request.HttpRequest;
import com.drateno.config.AppVersionUtil;
import com.drateno.config.ChannelMetaReader;
import com.drateno.config.CryptoUtil;
import com.drateno.config.utils.DeviceInfoUtils;
import com.drateno.config.Logger;
import com.drateno.config.NetworkUtils;
import com.drateno.config.PermissionUtils;
import com.drateno.config.PreferenceStore;
import com.drateno.config.SharedPrefsHelper;
import com.drateno.config.StorageUtils;
import com.drateno.http.HttpCallback;
import com.drateno.http.HttpManager;
import com.drateno.http.HttpResponse;
import com.drateno.http.ResponseHandler;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AnalyticsReporter implements ResponseHandler{
    // session开始时间
    private static long sessionStart;
    private static Yodo1AnalyticsReporter instance;
    /**
     * Set when an upload is attempted, before the request, so a failed upload still waits the full
     * interval.
     */
    private static long lastUploadTime;
    private String deviceId= "";
    private Activity mainActivity;
    private String appKey = "";
    // 客户端版本号
    private static String clientVersion = "8.1.0";
    /**
     * Replaced in init by the manifest metadata value, or by "1.0.0" when that is empty.
     */
    private static String sdkVersion = "1.1.1";

    //缓存游戏数据
    private static PreferenceStore cacheManager;
    /**
     * Preference key holding every queued event as one JSON array string.
     */
    private static String cacheKey = "Yodo1AnCache";

    private Yodo1AnalyticsReporter() {

    }

    /**
     * Creates the single shared instance on the first call; later calls return the same object.
     */
    public static Yodo1AnalyticsReporter getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsReporter();
        }
        return instance;
    }

    public void init(final Activity activity, final String appKey) {
        this.mainActivity = activity;
        this.appKey = appKey;

        if (cacheManager == null) {
            cacheManager = PreferenceStore.getInstance(activity);
            deviceId = DeviceInfoUtils.getDeviceId(activity);
        }

        // An empty metadata result falls back to "1.0.0", so sdkVersion is never empty after init.
        sdkVersion = ChannelMetaReader.getMetaData(activity, "Yodo1SDKVersion");
        if (TextUtils.isEmpty(sdkVersion))
            sdkVersion = "1.0.0";
        Logger.info("Drateno 当前SDK版本号为 ： " + sdkVersion);

        //Yodo1分析的客户端版本号为游戏客户端的版本号
        clientVersion = AppVersionUtil.getVersionName(activity);

        //判断缓存目录大小是否超过上限，若超过则清除缓存的事件数据
        int maxCacheMb = 10;
        String cacheDirName = "Yodo1Cache";
        File cacheRootFile = new File(activity.getCacheDir(), cacheDirName);
        long cacheSize = StorageUtils.getDirSize(cacheRootFile);
        // Going over the limit clears the entire store, including any events not yet uploaded.
        if (cacheSize > maxCacheMb && cacheManager != null) {
            cacheManager.clear(); // 清理数据
        }

    }

    /**
     * session开始，记录开始时间
     *
     * @param activity Activity
     */
    public void startSession(final Activity activity) {
        if (cacheManager == null) {
            cacheManager = PreferenceStore.getInstance(activity);
            deviceId = DeviceInfoUtils.getDeviceId(activity);
        }
        // trackLaunch reports this value as its timestamp, so startSession must run first;
        // otherwise the timestamp is 0.
        sessionStart = ChannelMetaReader.getCurrentTime();
    }

    /**
     * 游戏事件调用方法
     *
     * @param eventId         事件ID
     * @param params          事件参数
     */
    public void trackEvent(final String eventId, final HashMap<String, Object> params) {
        // The channel is resolved from the stored ChannelCode preference first, with the online
        // config's static channelCode as the fallback.
        String channelCode = "";
        if (mainActivity != null) {
            channelCode = SharedPrefsHelper.getString(mainActivity, "ChannelCode");
        }
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = OnlineConfigManager.channelCode;
        }
        JSONObject event_data = new JSONObject();

        JSONObject header = new JSONObject();
        JSONObject paramsObj = new JSONObject();
        try {
            // params must not be null; keys with null values are left out of event_data.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are dropped.
                if (entry.getValue() != null)
                    event_data.put(entry.getKey(), entry.getValue());
            }
            // The session id comes from the shared AnalyticsSession.sessionId field, not from this
            // class.
            header.put("sessionid", AnalyticsSession.sessionId);
            header.put("timestamp", ChannelMetaReader.getCurrentTime());
            header.put("device_id", deviceId);
            header.put("eventid", eventId);
            header.put("event_data", event_data);
            header.put("channel", channelCode);
            header.put("client_version", clientVersion);
            paramsObj.put("event", header);

            // The event is only queued here; it is sent with the next uploadEvents call that
            // passes the interval.
            cacheEvent(paramsObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏启动调用
     *
     * @param context
     */
    public void trackLaunch(final Context context, String media_code, String session_id, String duration) {
        JSONObject paramsObj = new JSONObject();
        String channelCode = "";
        if (mainActivity != null) {
            channelCode = SharedPrefsHelper.getString(mainActivity, "ChannelCode");
        }
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = OnlineConfigManager.channelCode;
        }
        JSONObject header = new JSONObject();
        try {
            // The header's sessionid carries media_code, while the session_id argument goes into
            // the terminal object.
            header.put("sessionid", media_code);
            header.put("timestamp", sessionStart);
            header.put("os", "android");
            header.put("device_id", deviceId);
            header.put("channel", channelCode);
            header.put("client_version", clientVersion);
            header.put("network", NetworkUtils.getNetworkType(context));
            header.put("os_version", DeviceInfoUtils.getOsVersion());
            header.put("phone_version", DeviceInfoUtils.getDeviceModel());
            header.put("device_name", DeviceInfoUtils.getDeviceName());
            header.put("bundle_id", AppVersionUtil.getPackageName(context));

            // These four fields are added only when READ_PHONE_STATE is granted; otherwise they
            // are omitted.
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                header.put("mc", DeviceInfoUtils.getMccMnc(context));
                header.put("imsi", NetworkUtils.getImsi(context));
                header.put("imei", NetworkUtils.getImei(context));
                header.put("tab", NetworkUtils.isTablet(context) ? "1" : "0");
            }
            JSONObject terminal = new JSONObject();
            terminal.put("sessionid", session_id);
            // A null or empty duration is sent as "0".
            terminal.put("duration", TextUtils.isEmpty(duration) ? "0" : duration);
            header.put("terminal", terminal);
            paramsObj.put("launch", header);

            cacheEvent(paramsObj);
            uploadEvents(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts calls for the debug log only.
     */
    int updateCount=0;
    // Number of events the upload in flight sent; only these are removed when it succeeds.
    private int sentCount = 0;

    /**
     * 上传游戏数据
     *
     * @param handler 异步回调
     */
    public void uploadEvents(final ResponseHandler handler) {
        Logger.debug("Yodo1AnalyticsForDrateno   Update 调用次数  " + updateCount++);
        if (TextUtils.isEmpty(appKey)) {
            Logger.debug("Yodo1AnalyticsForDrateno   appKey为空   中止上报");
            return;
        }

        Logger.debug("当前时间 ： " + ChannelMetaReader.getCurrentTime());
        Logger.debug("上一次上传时间： " + lastUploadTime);
        // For example, a last upload at 1000000 ms and a call at 1200000 ms gives 200000 < 297000,
        // so the call is skipped.
        if (ChannelMetaReader.getCurrentTime() - lastUploadTime < 297000L) {
            Logger.debug("Yodo1AnalyticsForDrateno   5min上报一次数据");
            return;
        }
        //更新上传缓存的时间
        lastUploadTime = ChannelMetaReader.getCurrentTime();

        String analyticsData = cacheManager.getString(cacheKey);
        if (TextUtils.isEmpty(analyticsData)) {
            Logger.debug("Yodo1AnalyticsForDrateno   上报数据为空   中止上报");
            return;
        }
        //build submit data
        String timestamp = ChannelMetaReader.getCurrentTime() + "";
        // The signature is the md5 of appKey, the same timestamp string placed in the body, and
        // "logupload".
        String md5Str = CryptoUtil.md5(appKey + timestamp + "logupload");

        JSONObject submitObj = new JSONObject();
        try {
            JSONArray array = new JSONArray(analyticsData);
            // Queue length at send time; clearEventCache later removes exactly this many events.
            sentCount = array.length();
            submitObj.put("game_appkey", appKey);
            submitObj.put("timestamp", timestamp);
            submitObj.put("data", array);
            submitObj.put("sdk_version", sdkVersion);
            submitObj.put("sign", md5Str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String submitStr = submitObj.toString();
        Logger.debug("Yodo1AnalyticsForDrateno   Update submitStr  " + submitStr);
        HttpRequest request = HttpRequestFactory.createRequest("https://da.yodo1api.com/log/event", HttpMethod.POST);
        byte[] compressData = null;
        try {
            // The body is the gzip of the JSON text, and Content-Length gives the compressed size.
            compressData = ChannelMetaReader.gzipCompress(submitStr);
            request.addHeader("Content-Length", String.valueOf(compressData.length));
            request.addHeader("Content-Encoding", "gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        request.setRequestBody(new ByteArrayInputStream(compressData), "application/json");
        HttpManager.getInstance().request(0, request, new HttpCallback<String>() {
            @Override
            public void onSuccess(int code, com.drateno.network.request.HttpResponse<String> response) {
                HttpResponse result = HttpManager.getInstance().parseResponse(1, response);
                handler.onResponse(result);
            }

            @Override
            public void onFailure(int code, com.drateno.network.request.HttpResponse<String> response) {
                HttpResponse result = HttpManager.getInstance().parseResponse(1, response);
                handler.onResponse(result);
            }
        }, false);

    }

    /**
     * 游戏数据上报结果回调
     *
     * @param response null / error / body
     */
    @Override
    public void onResponse(HttpResponse response) {
        String result = response.getBody();
        Logger.debug("yodo1游戏事件 上报结果： " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonData = new JSONObject(result);
                // A missing error_code reads as 0 and counts as success, clearing the sent events.
                int errorCode = jsonData.optInt("error_code");
                // optInt gives 0 for a missing key, so a reply without error_code counts as
                // success.
                if (errorCode == 0) {
                    Logger.debug("yodo1游戏事件 上报成功 ");
                    clearEventCache();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("yodo1游戏事件 上报失败  返回数据为空 ");
        }
    }

    /**
     * 缓存事件数据至本地
     */
    private void cacheEvent(JSONObject dataJsonObj) {

        // Without mainActivity, set only in init, the event is dropped rather than queued.
        if (mainActivity == null) {
            Logger.debug("mainActivity为空 ");
            return;
        }
        if (cacheManager == null) {
            cacheManager = PreferenceStore.getInstance(mainActivity);
        }
        String localCache = cacheManager.getString(cacheKey);
        JSONArray array = null;
        // Stored text that fails to parse is replaced by a new array, which discards earlier
        // queued events.
        if (!TextUtils.isEmpty(localCache)) {
            try {
                array = new JSONArray(localCache);
            } catch (JSONException e) {
                array = new JSONArray();
            }
        } else {
            array = new JSONArray();
        }

        array.put(dataJsonObj);
        cacheManager.putString(cacheKey, array.toString());
        Logger.debug("yodo1事件数据已成功缓存至本地");
    }

    /**
     * 游戏数据上报成功，删除已上报的本地缓存游戏数据
     */
    private void clearEventCache() {
        // Removes only the events the upload sent; those queued while it was in flight stay.
        cacheManager.removeFirst(cacheKey, sentCount);
        // Reset so that the count applies only to the next upload.
        sentCount = 0;
        Logger.debug("上报成功，删除本地缓存事件数据");
    }

}

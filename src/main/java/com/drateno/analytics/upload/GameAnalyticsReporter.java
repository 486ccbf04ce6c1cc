/*
 * Queues analytics events as JSON objects in a preference-backed array and posts them in batches
 * to a remote events endpoint, signing every body with the secret key. init reads the on/off
 * switch and keys from online config, restores the stored session counter, builds the init and
 * events URLs, and posts the init payload one second later. When the init request's success
 * callback fires, reportLaunch queues a launch event and attempts an upload. trackEvent and
 * reportLaunch append to the shared cached array through cacheEvent, and uploadEvents sends the
 * whole array as one request at most about every five minutes. onResponse handles both init and
 * upload replies; an empty JSON object marks upload success, which removes the sent events and
 * stamps lastReportTime.
 */
package com.drateno.analytics.upload;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.network.HttpMethod;
import com.drateno.network.HttpRequestFactory;
import com.drateno.network.request.HttpRequest;
import com.drateno.config.ChannelMetaReader;
import com.drateno.config.utils.DeviceInfoUtils;
import com.drateno.config.Logger;
import com.drateno.config.PreferenceStore;
import com.drateno.config.StorageUtils;
import com.drateno.http.HttpCallback;
import com.drateno.http.HttpManager;
import com.drateno.http.HttpResponse;
import com.drateno.http.ResponseHandler;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAnalyticsReporter implements ResponseHandler {

    private static GameAnalyticsReporter instance;

    /**
     * Preference key under which all queued events are stored as a single JSON array string.
     */
    private static String cacheKey = "Yodo1GACache";
    /**
     * 300000 ms; uploadEvents subtracts 3000 from this, so the effective gate is 297000 ms.
     */
    private final long reportIntervalMillis = 5 * 60 * 1000; //上报时间间隔
    private String userId = "";
    private String initUrl = "";
    private String eventsUrl = "";
    private String gameKey = "";
    private String secretKey = "";
    /**
     * Init request body, filled by buildUrls and sent unchanged by sendInitRequest.
     */
    private String payload = "";
    private Activity activity;
    /**
     * Shared store for the event queue and session_num; created lazily by init, initCache or
     * cacheEvent.
     */
    private static PreferenceStore cacheManager;
    /**
     * Set only by init when ga_onoff equals "on"; every send and record path returns early while
     * it is false.
     */
    private boolean enabled = false;
    // Number of events the upload in flight sent; only these are removed when it succeeds.
    private int sentCount = 0;

    private GameAnalyticsReporter() {

    }

    /**
     * Creates the single shared instance on the first call; later calls return the same object.
     */
    public static GameAnalyticsReporter getInstance() {
        if (instance == null) {
            instance = new GameAnalyticsReporter();
        }
        return instance;
    }

    /**
     * 根据gameKey构建上报地址
     *
     * @param gameKey gameKey
     * @param isTest 测试链接
     */
    private void buildUrls(final String gameKey, final String secretKey, final boolean isTest) {
        // Base is scheme plus a host chosen by isTest plus a version segment; both endpoints then
        // append "/" + gameKey and "/init" or "/events".
        String baseUrl = "";
        baseUrl += "https" + "://";
        String test = "sandbox-api.gameanalytics.com";
        String formal = "api.sdkdev.io";

        baseUrl += isTest ? test : formal;
        baseUrl += "/" + "v" + 2;
        // The device API level goes into os_version, e.g. level 30 yields "android 30".
        payload = "{\"platform\": \"android\", \"sdk_version\": \"rest api v2\", \"os_version\": \"android " + Build.VERSION.SDK_INT + "\"}";
        initUrl = baseUrl + "/" + gameKey + "/init";

        eventsUrl = baseUrl + "/" + gameKey + "/events";
    }

    /**
     * Time of the last successful upload, set in onResponse; it starts at 0, so the first upload
     * passes the interval check.
     */
    private static long lastReportTime;
    /**
     * Starts at 1, is replaced by the stored session_num in init, and is sent in every event.
     */
    private static int sessionNum = 1;

    /**
     * 初始化
     *
     * @param activity activity
     */
    public void init(final Activity activity) {
        this.activity = activity;
        // A missing or empty ga_onoff leaves the reporter disabled and skips the rest of init; any
        // other value except "on" keeps enabled false but init still continues.
        String onOff = OnlineConfigManager.getInstance().getConfigValue("ga_onoff", "");
        if (TextUtils.isEmpty(onOff)) {
            Logger.debug("ga_OnOff未设置，GA默认关闭");
            return;
        }
        if (onOff.equals("on"))
            enabled = true;

        //初始化在线参数
        gameKey = OnlineConfigManager.getInstance().getConfigValue("Platform_GA_GameKey", "");
        secretKey = OnlineConfigManager.getInstance().getConfigValue("Platform_GA_SecretKey", "");

        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        // userId is assigned only when the store is created here, so if initCache ran first, the
        // userId set there stays.
        if (cacheManager == null) {
            cacheManager = PreferenceStore.getInstance(activity);
            userId = DeviceInfoUtils.getDeviceId(activity);
        }

        //判断缓存目录大小是否超过上限，若超过则清除缓存的事件数据
        int maxCacheMb = 10;
        String cacheDirName = "Yodo1Cache";
        File cacheRootFile = new File(activity.getCacheDir(), cacheDirName);
        long cacheSize = StorageUtils.getDirSize(cacheRootFile);
        // Exceeding the limit clears the whole store, which drops queued events and the stored
        // session_num as well.
        if (cacheSize > maxCacheMb && cacheManager != null) {
            cacheManager.clear(); // 清理数据
        }

        // parseInt throws NumberFormatException if the stored value is not a decimal integer.
        if (cacheManager.getString("session_num") != null)
            sessionNum = Integer.parseInt(cacheManager.getString("session_num"));

        //构建初始化url及body
        buildUrls(gameKey, secretKey, false);

        // new Handler() binds to the calling thread's Looper, so init must be called on a thread
        // that has one; the init request goes out after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendInitRequest(activity, GameAnalyticsReporter.this);
            }
        }, 1000);

    }

    /**
     * 初始化请求
     *
     * @param activity
     * @param handler
     */
    private void sendInitRequest(final Activity activity, final ResponseHandler handler) {
        // These checks are repeated here because the call runs delayed and the fields could be
        // empty.
        if (!enabled)
            return;
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        if (TextUtils.isEmpty(payload)) {
            Logger.debug("GA submitStr is null");
            return;
        }
        if (TextUtils.isEmpty(initUrl)) {
            Logger.debug("GA initializeUrl is null");
            return;
        }

        Logger.debug("call Yodo1AnalyticsForGA上传初始化数据---- ga_appkey=" + gameKey);

        HttpRequest request = HttpRequestFactory.createRequest(initUrl, HttpMethod.POST);
        // Both the length header and the signature are computed from the same payload bytes in the
        // platform default charset, so the body, length and signature stay consistent.
        request.addHeader("Content-Length", String.valueOf(payload.getBytes().length));
        request.addHeader("Authorization", ChannelMetaReader.sign(secretKey, payload.getBytes()));
        request.setRequestBody(payload);
        // Both callbacks pass the parsed reply to handler; only the success path also queues the
        // launch event and tries an upload.
        HttpManager.getInstance().request(0, request, new HttpCallback<String>() {
            @Override
            public void onSuccess(int code, com.drateno.network.request.HttpResponse<String> response) {
                HttpResponse result = HttpManager.getInstance().parseResponse(1, response);
                handler.onResponse(result);
                reportLaunch(activity);
            }

            @Override
            public void onFailure(int code, com.drateno.network.request.HttpResponse<String> response) {
                HttpResponse result = HttpManager.getInstance().parseResponse(1, response);
                handler.onResponse(result);
            }
        }, false);
    }

    /**
     * initCache
     *
     * @param activity
     */
    public void initCache(final Activity activity) {
        // Prepares the store and userId without needing online config; it does nothing if the
        // store already exists.
        if (cacheManager == null) {
            cacheManager = PreferenceStore.getInstance(activity);
            userId = DeviceInfoUtils.getDeviceId(activity);
        }
    }


    public void incrementSessionNum() {
        if (!enabled)
            return;
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        // Only the stored value changes; the in-memory sessionNum stays until the next init reads
        // it back, e.g. sessionNum 3 stores "4".
        cacheManager.putString("session_num", String.valueOf(sessionNum + 1));
    }

    /**
     * 记录自定义事件，事件参数值以":"拼接到事件ID之后
     *
     * @param eventId 事件ID
     * @param params  事件参数
     */
    public void trackEvent(final String eventId, final HashMap<String, Object> params) {
        if (!enabled) {
            Logger.debug("GA close");
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        // Builds one design event with device and session fields; the event is only queued here,
        // and sending waits for uploadEvents.
        JSONObject sub_data = new JSONObject();
        try {
            sub_data.put("category", "design");
            sub_data.put("device", DeviceInfoUtils.getDeviceModel());
            sub_data.put("v", 2);
            sub_data.put("user_id", userId);
            sub_data.put("client_ts", ChannelMetaReader.getCurrentTime());
            sub_data.put("sdk_version", "rest api v2");
            sub_data.put("os_version", "android " + DeviceInfoUtils.getOsVersion());
            sub_data.put("manufacturer", android.os.Build.MANUFACTURER);
            sub_data.put("platform", "android");
            // Every event gets a fresh random session id, and the loop keeps the last of ten.
            UUID session_id = null;
            for (int i = 0; i < 10; i++)
                session_id = UUID.randomUUID();
            sub_data.put("session_id", session_id);
            sub_data.put("session_num", sessionNum);

            String event_id = "";
            ArrayList<Object> array = new ArrayList<>();
            // params must not be null. Null and empty-string values are skipped, and HashMap order
            // is unspecified, so eventId "level" with values 3 and "win" may give "level:3:win" or
            // "level:win:3".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().equals(""))
                    array.add(entry.getValue());
            }
            String values = joinValues(array);
            if (TextUtils.isEmpty(values))
                event_id = eventId;
            else
                event_id = eventId + ":" + values;
            Logger.debug("GA，event_id==" + event_id);
            sub_data.put("event_id", event_id);

            cacheEvent(sub_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将列表中的所有值以":"拼接成一个字符串
     *
     * @param array
     * @return
     */
    private String joinValues(final ArrayList<Object> array) {
        // Joins with ":" between items, e.g. ["a", 7] gives "a:7"; an empty list gives "", so
        // trackEvent then uses the bare eventId.
        String result = "";
        for (int i = 0; i < array.size(); i++) {
            if (i == array.size() - 1)
                result += array.get(i);
            else {
                result += array.get(i);
                result += ":";
            }
        }
        return result;
    }

    /**
     * launchtime:时间戳:渠道号
     *
     * @param context
     */
    private void reportLaunch(final Context context) {
        String channelCode = OnlineConfigManager.channelCode;
        JSONObject sub_data = new JSONObject();

        try {
            sub_data.put("category", "design");
            sub_data.put("device", DeviceInfoUtils.getDeviceModel());
            sub_data.put("v", 2);
            sub_data.put("user_id", userId);
            sub_data.put("client_ts", ChannelMetaReader.getCurrentTime());
            sub_data.put("sdk_version", "rest api v2");
            sub_data.put("os_version", "android " + DeviceInfoUtils.getOsVersion());
            sub_data.put("manufacturer", android.os.Build.MANUFACTURER);
            sub_data.put("platform", "android");
            UUID session_id = null;
            for (int i = 0; i < 10; i++)
                session_id = UUID.randomUUID();
            sub_data.put("session_id", session_id.toString());
            sub_data.put("session_num", sessionNum);
            // Produces an id like "launchtime:<current ms>:<channel>"; a null channelCode
            // concatenates as "null".
            String event_id = "launchtime:" + ChannelMetaReader.getCurrentTime() + ":" + channelCode;
            sub_data.put("event_id", event_id);

            cacheEvent(sub_data);
            // The launch event is queued first, so it is part of the batch if the interval check
            // allows this upload.
            uploadEvents(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传游戏数据
     *
     * @param handler 异步回调
     */
    public void uploadEvents(final ResponseHandler handler) {
        if (!enabled) {
            Logger.debug("GA close");
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        if (TextUtils.isEmpty(eventsUrl)) {
            Logger.debug("GA eventsUrl is null!");
            return;
        }

        //距离上次上报未满某一时间间隔，放弃本次上报
        if (ChannelMetaReader.getCurrentTime() - lastReportTime < (reportIntervalMillis - 3000)) {
            Logger.debug("Yodo1AnalyticsForGA   5min上报一次数据");
            return;
        }

        // The whole queue goes out as one request; events added while it is in flight stay
        // queued after the clear that follows success.
        String analyticsData = cacheManager.getString(cacheKey);
        if (TextUtils.isEmpty(analyticsData)) {
            Logger.debug("Yodo1AnalyticsForGA  Cache is null  terminate report");
            return;
        }
        try {
            // Records the queue length at send time so that clearEventCache removes just these
            // events.
            sentCount = new JSONArray(analyticsData).length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest request = HttpRequestFactory.createRequest(eventsUrl, HttpMethod.POST);
        request.addHeader("Content-Length", String.valueOf(analyticsData.getBytes().length));
        request.addHeader("Authorization", ChannelMetaReader.sign(secretKey, analyticsData.getBytes()));
        request.setRequestBody(analyticsData);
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
        // This method serves both the init and the upload replies and tells them apart only by the
        // body content.
        String result = response.getBody();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonData = new JSONObject(result);
                // 事件上报成功时返回空对象
                if (jsonData.toString().equals("{}")) {
                    Logger.debug("GA eventUpload success ");
                    clearEventCache();
                    lastReportTime = ChannelMetaReader.getCurrentTime();
                } else if (jsonData.optBoolean("enabled")) {
                    Logger.debug("GA init success ");
                } else {
                    Logger.debug("GA failed ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("GA failed for null ");
        }
    }

    /**
     * 缓存事件数据至本地
     */
    private void cacheEvent(JSONObject dataJsonObj) {
        if (!enabled) {
            Logger.debug("GA close");
            return;
        }

        // Lazy creation depends on activity, so init must have run before this point.
        if (cacheManager == null) {
            cacheManager = PreferenceStore.getInstance(activity);
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        String localCache = cacheManager.getString(cacheKey);
        JSONArray array = null;
        // Stored text that fails to parse is replaced by a new array, which discards every earlier
        // queued event.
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
        // The whole array is rewritten on each event, so the write cost grows with the queue
        // length.
        cacheManager.putString(cacheKey, array.toString());
        Logger.debug("GA事件数据已成功缓存至本地");
    }

    /**
     * 游戏数据上报成功，删除已上报的本地缓存游戏数据
     */
    private void clearEventCache() {
        // Removes only the events the upload sent; those queued while it was in flight stay.
        cacheManager.removeFirst(cacheKey, sentCount);
        // Reset after removal so that the count always describes the current in-flight upload.
        sentCount = 0;
        Logger.debug("GA上报成功，删除本地缓存事件数据");
    }


}

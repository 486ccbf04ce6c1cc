/*
 * Keeps a remote key-value configuration for the app, restored from local preferences and
 * refreshed over HTTP. init reads the channel and SDK metadata and restores the cached config
 * text. On its first call with a non-empty app key, it also takes the last known location and
 * starts fetchOnlineConfig. That method posts a signed request built by requestOnlineConfig: a
 * success stores the new data and identifiers, error code 10 keeps the cached copy, and other
 * replies fall back to a static file read by fetchFallbackConfig. Each path that yields config
 * sends a broadcast, after which getConfigValue reads keys from the lazily parsed JSON.
 */
package com.drateno.onlineconfig;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.drateno.network.HttpMethod;
import com.drateno.network.HttpRequestFactory;
import com.drateno.network.request.HttpRequest;
import com.drateno.network.request.HttpResponse;
import com.drateno.http.HttpCallback;
import com.drateno.http.HttpManager;
import com.drateno.http.ResponseHandler;
import com.drateno.config.AppVersionUtil;
import com.drateno.config.ChannelMetaReader;
import com.drateno.config.AppProperties;
import com.drateno.config.CryptoUtil;
import com.drateno.config.Logger;
import com.drateno.config.PreferenceStore;
import com.drateno.config.SharedPrefsHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigManager {
  /**
   * Created on the first getInstance call and reused for every later call.
   */
  private static OnlineConfigManager instance = null;

  /**
   * Set by init from manifest metadata and sent in every request; channelCode is also part of the
   * request signature.
   */
  public static String channelCode = "";
  public static String sdkVersion = "";
  public static String sdkType = "";

  /**
   * Parsed form of configData; it is reset to null wherever configData is reassigned, so the next
   * getConfigJson reparses.
   */
  public JSONObject configJson = null;
  /**
   * Raw JSON text of the config, taken from the stored OnlineConfigParams value or from the "data"
   * field of a response.
   */
  private String configData = "";

  private String appKey = "";

  private boolean useTestServer = false;

  /**
   * Shared static store; requestOnlineConfig assigns it if needed before any request goes out, so
   * the response handlers can use it without a null check.
   */
  private static PreferenceStore preferenceStore;
  private Context context;
  private boolean initialized = false;
  /**
   * Longitude and latitude stay empty strings until updateLocation finds a last known fix, and are
   * sent as they are.
   */
  private String longitude = "";
  private String latitude = "";

  private LocationManager locationManager;
  private Location lastLocation;
  /**
   * Start time of the last fetch attempt; failure paths reset it to 0 so the next
   * fetchOnlineConfig is not held back by the 20 minute window.
   */
  private static long lastFetchTime = 0;


  public static OnlineConfigManager getInstance() {
    if (instance == null) {
      instance = new OnlineConfigManager();
    }
    return instance;
  }

  private OnlineConfigManager() {
  }

  /**
   * Parses configData lazily and caches the result; returns null when no config has been loaded or
   * fetched. A fetch that sets new configData resets the cache.
   */
  public JSONObject getConfigJson() throws JSONException {
    if (configJson != null) {
      return configJson;
    }
    if (!TextUtils.isEmpty(configData)) {
      // A malformed text throws JSONException to the caller and leaves configJson null, so each
      // later call tries the parse again.
      configJson = new JSONObject(configData);
    }
    return configJson;
  }

  /**
   * Checks only that the text is non-empty, not that it parses.
   */
  public boolean hasConfigData() {
    return !TextUtils.isEmpty(configData);
  }

  public void fetchOnlineConfig(final Context context) {
    if (TextUtils.isEmpty(appKey)) {
      Logger.log("SdkGetOnlineConfig    appKey为空");
      return;
    }
    // Fetch at most once every 20 minutes
    if (System.currentTimeMillis() - lastFetchTime < 20 * 60 * 1000) {
      return;
    }
    // The time is recorded before the request is sent, so a second call made while the reply is
    // pending is also skipped.
    lastFetchTime = System.currentTimeMillis();
    requestOnlineConfig(context, appKey, new ResponseHandler() {
      @Override
      public void onResponse(com.drateno.http.HttpResponse response) {
        String body = response.getBody();
        int errorCode = -1;
        try {
          if (body != null) {
            JSONObject json = new JSONObject(body);
            // optInt returns 0 when error_code is absent, so a body without that field takes the
            // success branch.
            errorCode = json.optInt("error_code");
            if (errorCode == 0) {
              String dataIdentifer = json.optString("data_identifer");
              configData = json.optString("data");
              configJson = null;

              String locationIdentifer = json.optString("location_identifer");
              String locationIdentiferTTL = json.optString("location_identifer_ttl");

              preferenceStore.putString("data_identifer", dataIdentifer);
              preferenceStore.putString("OnlineConfigParams", configData);
              // A location identifier is kept only when none is stored; requestOnlineConfig clears
              // it once its TTL runs out, which lets a later reply store a new one.
              if (TextUtils.isEmpty(preferenceStore.getString("location_identifer"))) {
                preferenceStore.putString("location_identifer", locationIdentifer);
              }
              preferenceStore.putString("location_identifer_ttl", locationIdentiferTTL);
              // Stored in milliseconds as text; requestOnlineConfig measures the location TTL from
              // this value.
              preferenceStore.putString("timestamp_getdata", System.currentTimeMillis() + "");
              // The key, channel and version saved here let requestOnlineConfig notice a change
              // and ask for the full data with identifier "0".
              preferenceStore.putString("game_appkey", appKey);
              preferenceStore.putString("game_channelcode", channelCode);
              preferenceStore.putString("game_version", AppVersionUtil.getVersion(context) + "");

              Logger.log("SdkGetOnlineConfig   获取在线参数 " + body);
              broadcastConfigReady();
            } else if (errorCode == 10) {
              Logger.log("SdkGetOnlineConfig   本地参数已是最新，无需更新");
              broadcastConfigReady();
            } else {
              String errorMessage = json.optString("error");
              Logger.log("SdkGetOnlineConfig   获取在线参数异常,需获取静态参数  ErrorCode： " + errorCode + "    Error : " + errorMessage);
              fetchFallbackConfig();
            }
          } else {
            // A null body resets the throttle before trying the static file.
            OnlineConfigManager.lastFetchTime = 0;
            fetchFallbackConfig();
          }
        } catch (JSONException e) {
          Logger.log("SdkGetOnlineConfig   json解析异常 " + e.getMessage() + "   " + e.getCause());
          OnlineConfigManager.lastFetchTime = 0;
          fetchFallbackConfig();
        }
      }
    });
  }

  /**
   * Returns def when no config is loaded, when the text does not parse, or when the key is missing
   * or maps to an empty string; for example, with {"ad":"1"}, ("ad","0") gives "1" and ("x","0")
   * gives "0".
   */
  public String getConfigValue(String key, String def) {
    String result = def;
    try {
      JSONObject json = getConfigJson();
      if (json != null && !TextUtils.isEmpty(json.optString(key)))
        result = json.optString(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Logger.log("SdkGetOnlineConfig    key = " + key);
    Logger.log("SdkGetOnlineConfig    result = " + result);
    return result;
  }

  /**
   * Every call overwrites appKey, context and the channel fields, but the location lookup and the
   * fetch run only on the first call with a non-empty key; later refreshes need an explicit
   * fetchOnlineConfig.
   */
  public void init(final Context context, String appKey) {
    this.appKey = appKey;
    this.context = context;

    this.channelCode = ChannelMetaReader.getMetaData(context, "Yodo1ChannelCode");
    sdkVersion = ChannelMetaReader.getMetaData(context, "Yodo1SDKVersion");
    sdkType = ChannelMetaReader.getMetaData(context, "Yodo1SDKType");

    // The channel code is resolved in order: manifest metadata, then the CHANNEL_CODE_PUBLISH
    // property, then "Default".
    if (TextUtils.isEmpty(channelCode))
      channelCode = AppProperties.getInstance().getProperty("CHANNEL_CODE_PUBLISH");
    if (TextUtils.isEmpty(channelCode))
      channelCode = "Default";

    if (TextUtils.isEmpty(sdkVersion))
      sdkVersion = "";
    if (TextUtils.isEmpty(sdkType))
      sdkType = "";


    Logger.log("SdkAdvert 当前渠道为：  " + channelCode);

    if (preferenceStore == null) {
      preferenceStore = PreferenceStore.getInstance(context);
    }

    // Cached text is restored only when nothing is in memory, so data fetched earlier in the
    // process is kept.
    if (TextUtils.isEmpty(configData)) {
      configData = preferenceStore.getString("OnlineConfigParams");
    }

    if (!TextUtils.isEmpty(appKey) && !initialized) {
      initialized = true;
      updateLocation(context);
      fetchOnlineConfig(context);
    }
  }

  /**
   * Builds the JSON body in which data_identifer names the config version the client holds; "0"
   * asks for the full data.
   */
  private void requestOnlineConfig(Context context, String appKey, final ResponseHandler handler) {

    if (preferenceStore == null) {
      preferenceStore = PreferenceStore.getInstance(context);
    }


    // A version saved through SharedPrefsHelper takes priority over the package version.
    String appVersion = SharedPrefsHelper.getString(context, "appVersion");

    if (TextUtils.isEmpty(appVersion)) {
      appVersion = AppVersionUtil.getVersion(context) + "";
    }

    String dataIdentifer = preferenceStore.getString("data_identifer");

    if (TextUtils.isEmpty(dataIdentifer)) {
      dataIdentifer = "0";
    } else {
      dataIdentifer = preferenceStore.getString("data_identifer");
    }

    long timestamp = System.currentTimeMillis();
    String timestampText = timestamp + "";
    // The same timestampText goes into the body as the timestamp field, next to this sign.
    String sign = CryptoUtil.hash(appKey + appVersion + channelCode + timestampText + "SIGN_SALT");
    if (TextUtils.isEmpty(dataIdentifer)) {
      dataIdentifer = "0";
    }

    // A stored text "null" is treated like a missing identifier.
    if (!TextUtils.isEmpty(dataIdentifer) && dataIdentifer.equals("null")) {
      dataIdentifer = "0";
    }
    String game_appkey = preferenceStore.getString("game_appkey");
    String game_channelcode = preferenceStore.getString("game_channelcode");
    String game_version = preferenceStore.getString("game_version");

    // Request the full config again when app key, channel or version changed
    if ((!TextUtils.isEmpty(game_appkey) && !game_appkey.equals(appKey)) ||
        (!TextUtils.isEmpty(game_channelcode) && !game_channelcode.equals(channelCode)) ||
        (!TextUtils.isEmpty(game_version) && !game_version.equals(appVersion))) {
      // Only a stored value that differs counts; for example, a stored game_version of "5" with a
      // current version of "6" forces "0", while empty stored values, as on a first run, keep the
      // identifier.
      dataIdentifer = "0";
    }


    String location_identifer = preferenceStore.getString("location_identifer");
    String location_identifer_ttl = preferenceStore.getString("location_identifer_ttl");
    String timestamp_getdata = preferenceStore.getString("timestamp_getdata");

    if (!TextUtils.isEmpty(location_identifer)) {
      try {
        // The TTL is given in hours
        long location_ttl = Long.valueOf(location_identifer_ttl);
        long getdata_time = Long.valueOf(timestamp_getdata);
        // With a TTL of 24, the limit is 24*60*60*1000 = 86,400,000 ms since timestamp_getdata;
        // past it, the identifier is cleared here and in the store, and full data is requested.
        if ((System.currentTimeMillis() - getdata_time) > location_ttl * 60 * 60 * 1000) {
          location_identifer = "";
          dataIdentifer = "0";
          preferenceStore.putString("location_identifer", "");
        }
      } catch (NumberFormatException e) {
        // A missing or non-numeric TTL or timestamp sends an empty location identifier this time,
        // but keeps the stored one.
        location_identifer = "";
      }
    } else {
      location_identifer = "";
    }


    JSONObject object = new JSONObject();
    try {
      object.put("game_appkey", appKey);
      object.put("version", appVersion);
      object.put("channel", channelCode);
      object.put("sdk_type", sdkType);
      object.put("sdk_version", sdkVersion);
      object.put("data_identifer", dataIdentifer);
      object.put("location_identifer", location_identifer);
      object.put("location_lng", longitude);
      object.put("location_lat", latitude);
      object.put("timestamp", timestampText);
      object.put("sign", sign);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    String content = object.toString();
    Logger.log("SdkGetOnlineConfig   请求在线参数 : " + content);

    HttpRequest httpRequest = HttpRequestFactory.createRequest("https://olc.configapi.example/config/getData/", HttpMethod.POST);
    httpRequest.setRequestBody(content, "text/plain;charset=UTF-8");
    // Success and failure are both parsed and passed to the same handler, which tells them apart
    // by whether the body is null.
    HttpManager.getInstance().request(0, httpRequest, new HttpCallback<String>() {
      @Override
      public void onSuccess(int requestCode, HttpResponse<String> response) {
        Logger.log("SdkGetOnlineConfig  获取到在线参数===" + response.get());
        com.drateno.http.HttpResponse result = HttpManager.getInstance().parseResponse(1, response);
        handler.onResponse(result);
      }

      @Override
      public void onFailure(int requestCode, HttpResponse<String> response) {
        com.drateno.http.HttpResponse result = HttpManager.getInstance().parseResponse(1, response);
        handler.onResponse(result);
      }
    }, false);
  }

  // Falls back to the static config file on the CDN
  private void fetchFallbackConfig() {
    requestCdnConfig(new ResponseHandler() {
      @Override
      public void onResponse(com.drateno.http.HttpResponse response) {
        // Compares the CDN file's data_identifer with the stored one, treating an empty stored
        // value as "0".
        String body = response.getBody();
        Logger.log("SdkGetOnlineConfig   获取CDN在线参数 " + body);
        try {
          if (body != null) {
            JSONObject json = new JSONObject(body);
            String dataIdentifer = json.optString("data_identifer");

            String localDataIdentifer = preferenceStore.getString("data_identifer");

            if (TextUtils.isEmpty(localDataIdentifer))
              localDataIdentifer = "0";

            // Long.valueOf throws NumberFormatException on an empty or non-numeric identifier; for
            // example, a remote value of "12" against a local "9" replaces the config, while "9"
            // against "9" reloads the stored copy.
            long remoteIdentifer = Long.valueOf(dataIdentifer);
            long localIdentifer = Long.valueOf(localDataIdentifer);

            // Only a strictly newer numeric identifier from the CDN replaces the cached config; an
            // equal or older one reloads the stored copy. A missing or non-numeric identifier is
            // handled like an unreadable file.
            if (remoteIdentifer > localIdentifer) {
              configData = json.optString("data");
              preferenceStore.putString("data_identifer", dataIdentifer);
              preferenceStore.putString("OnlineConfigParams", configData);
            } else {
              configData = preferenceStore.getString("OnlineConfigParams");
            }
            // The cache is cleared in both branches because configData was reassigned in each.
            configJson = null;
            broadcastConfigReady();
          } else {
            // A null body only resets the throttle and sends no broadcast, so listeners hear
            // nothing until a later fetch succeeds.
            OnlineConfigManager.lastFetchTime = 0;
          }
        } catch (JSONException | NumberFormatException e) {
          Logger.log("SdkGetOnlineConfig   json解析异常 " + e.getMessage() + "   " + e.getCause());
          OnlineConfigManager.lastFetchTime = 0;
        }
      }
    });
  }

  /**
   * The file name comes from the app key: the raw key when useTestServer is set, otherwise
   * CryptoUtil.hash of the key.
   */
  private void requestCdnConfig(final ResponseHandler handler) {
    String url = "";
    if (useTestServer) {
      url = "http://192.168.1.132:8000/" + appKey + ".json";
    } else {
      url = "https://ocd.configapi.example/configfiles/" + CryptoUtil.hash(appKey) + ".json";
    }
    HttpRequest httpRequest = HttpRequestFactory.createDefaultRequest(url);
    HttpManager.getInstance().request(0, httpRequest, new HttpCallback<String>() {
      @Override
      public void onSuccess(int requestCode, HttpResponse<String> response) {
        Logger.log("SdkGetOnlineConfig   CDN ===" + response.get());
        com.drateno.http.HttpResponse result = HttpManager.getInstance().parseResponse(0, response);
        handler.onResponse(result);
      }

      @Override
      public void onFailure(int requestCode, HttpResponse<String> response) {
        com.drateno.http.HttpResponse result = HttpManager.getInstance().parseResponse(0, response);
        handler.onResponse(result);
      }
    }, false);
  }

  private void broadcastConfigReady() {
    Logger.log("SdkGetOnlineConfig     拿到在线参数，发送广播");
    Intent intent = new Intent("cn.drateno.broadcastreceiverregister.OnlineConfig");
    // context is set here because fetchOnlineConfig needs a non-empty appKey, and only init
    // assigns appKey, together with context.
    context.sendBroadcast(intent);
  }

  /**
   * Reads only cached fixes, GPS first and then network, without requesting a new one. Any
   * exception, such as a SecurityException when location permission is missing, is logged and
   * leaves the coordinates unchanged.
   */
  private void updateLocation(final Context context) {
    try {
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (lastLocation != null) {
        Logger.log("SdkGetOnlineConfig   当前GPS定位经纬度为 ： getLatitude ： " + lastLocation.getLatitude() + "  getLongitude：" + lastLocation.getLongitude());
        // Coordinates are sent with two decimal places and a point, for example 121.4737 becomes
        // "121.47", whatever the device locale.
        longitude = String.format(Locale.US, "%.2f", lastLocation.getLongitude());
        latitude = String.format(Locale.US, "%.2f", lastLocation.getLatitude());
      } else {
        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (lastLocation != null) {
          Logger.log("SdkGetOnlineConfig   当前网络定位经纬度为 ： getLatitude ： " + lastLocation.getLatitude() + "  getLongitude：" + lastLocation.getLongitude());
          longitude = String.format(Locale.US, "%.2f", lastLocation.getLongitude());
          latitude = String.format(Locale.US, "%.2f", lastLocation.getLatitude());
        }
      }

    } catch (Exception e) {
      Logger.log("SdkGetOnlineConfig   当前定位异常");
    }
  }
}

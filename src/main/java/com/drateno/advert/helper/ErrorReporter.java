/*
 * Keeps ad request failures as a JSON array in shared preferences and posts them in one signed
 * batch. recordError builds one entry per platform and ad type per process and appends it to the
 * stored array. uploadErrors, when the switch allows it, wraps the stored array with device and
 * app details, posts it, and on success drops only the entries it sent. The singleton's in-memory
 * key list and the preference string are the shared state.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.config2.AdSwitchConfig;
import com.drateno.config.AppVersionUtil;
import com.drateno.config.CryptoUtil;
import com.drateno.config.utils.DeviceInfoUtils;
import com.drateno.config.Logger;
import com.drateno.config.NetworkUtils;
import com.drateno.config.SharedPrefsHelper;
import com.drateno.http.HttpCallback;
import com.drateno.http.HttpManager;
import com.drateno.network.HttpMethod;
import com.drateno.network.HttpRequestFactory;
import com.drateno.network.request.HttpRequest;
import com.drateno.network.request.HttpResponse;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {

    private ErrorReporter() {
    }

    private static class InstanceHolder {
        private static final ErrorReporter instance = new ErrorReporter();
    }

    public static ErrorReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Preference key holding the pending errors as a JSON array string; an empty string means
     * there is nothing to send.
     */
    private final String cacheKey = "Yodo1ErrorUpdataMsg";

    /**
     * Lives as long as the singleton, so a platform and type pair is recorded once per process,
     * even after its entry has been uploaded.
     */
    private List<String> reportedKeys = new ArrayList<>();

    /**
     * 收集 错误信息
     * 参数说明：目标请求广告平台，错误类别，错误代码，错误描述信息，广告类型
     */
    public void recordError(Context context, String target, int errorCode, int typeId, String des, AdvertType advertType) {

        Logger.info("ErrorCollection：  " + target + "  " + des);

        // 同一平台、同一广告类型只记录一次
        String targetKey = target + "&" + advertType.name();

        if (reportedKeys.contains(targetKey)) {
            Logger.info("当前上报信息中已经包含此异常信息，重复信息将不再保存");
            return;
        }
        reportedKeys.add(targetKey);

        JSONObject error = new JSONObject();

        try {
            error.put("target", target);
            error.put("time", System.currentTimeMillis());

            // A type outside these five gets no step fields.
            if (advertType == AdvertType.Interstitial) {
                error.put("step_id", "requestInterstitialAD");
                error.put("step_des", "请求插屏广告");
            } else if (advertType == AdvertType.Video) {
                error.put("step_id", "requestVideoAD");
                error.put("step_des", "请求视频广告");
            } else if (advertType == AdvertType.Banner) {
                error.put("step_id", "requestBannerAD");
                error.put("step_des", "展示Banner广告");
            } else if (advertType == AdvertType.Splash) {
                error.put("step_id", "requestSplashAD");
                error.put("step_des", "展示开屏广告");
            } else if (advertType == AdvertType.Native) {
                error.put("step_id", "requestNativeAD");
                error.put("step_des", "请求原生广告");
            }

            // Only codes 6 and 5 add type fields; any other code leaves the entry with just
            // target, time and the step fields.
            if (errorCode == 6) {

                // typeId 0 with a description becomes type 1003; a nonzero id with no
                // description gets a generic text; all else uses both as given.
                if (typeId == 0 & !TextUtils.isEmpty(des)) {
                    // Here type_id is the string "1003", while the other branches store typeId as
                    // a number.
                    error.put("type_id", "1003");
                    error.put("type_des", des);
                } else if (typeId != 0 & TextUtils.isEmpty(des)) {
                    error.put("type_id", typeId);
                    error.put("type_des", "广告请求失败");
                } else {
                    error.put("type_id", typeId);
                    error.put("type_des", des);
                }

                error.put("advice_solver", "it");
            } else if (errorCode == 5) {
                error.put("type_id", "1000");
                error.put("type_des", "缺少参数");
                error.put("advice_solver", "ops");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Added even if a put above threw, so a partial entry can still be saved. Appended to the
        // stored errors, so those kept from an earlier launch or a failed upload stay.
        JSONArray pendingErrors = storedErrors(context);
        pendingErrors.put(error);
        SharedPrefsHelper.putString(context, cacheKey, pendingErrors.toString());

    }

    /**
     * 上传信息
     */
    public void uploadErrors(final Context context, String game_appkey) {

        boolean error_report_enabled = AdSwitchConfig.isErrorReportEnabled();
        if (!error_report_enabled) {
            Logger.info("ErrorCollection 错误信息收集开关关闭，暂停上报");
            return;
        }

        String error = SharedPrefsHelper.getString(context, cacheKey);

        if (TextUtils.isEmpty(error)) {
            Logger.info("ErrorCollection 本地无缓存信息，暂停上报");
            return;
        }

        //获取网络
        String net = "";
        // NetworkUtils codes 1, 2 and 3 map to wifi, 4g and 2g; any other value is sent as
        // net_error.
        int type = NetworkUtils.getNetworkType(context);
        if (type == 1) {
            net = "wifi";
        } else if (type == 2) {
            net = "4g";
        } else if (type == 3) {
            net = "2g";
        } else {
            net = "net_error";
        }

        JSONObject submit = new JSONObject();
        JSONObject data = new JSONObject();
        // A one-element array lets the callback read the sent count; it stays 0 if the stored text
        // fails to parse, and then a success removes nothing.
        final int[] sent = {0};
        try {
            JSONArray errors = new JSONArray(error);
            sent[0] = errors.length();
            data.put("game_appkey", game_appkey);
            data.put("sdk_type", OnlineConfigManager.sdkType);
            data.put("sdk_version", OnlineConfigManager.sdkVersion);
            data.put("os", "android");
            data.put("os_version", Build.VERSION.RELEASE);
            data.put("device_id", DeviceInfoUtils.getDeviceId(context));
            data.put("device_name", Build.MODEL);
            data.put("network", net);
            data.put("game_version", AppVersionUtil.getVersionName(context));
            data.put("channel", OnlineConfigManager.channelCode);
            data.put("error", errors);

            long time = System.currentTimeMillis();
            String record = "client_ad";
            submit.put("record", record);
            // The sign hashes record, the same time that is sent as timestamp, and a fixed suffix,
            // so both fields must use one time value.
            submit.put("sign", CryptoUtil.hash(record + time + "YOUR_SIGN_SALT"));
            submit.put("timestamp", time);
            submit.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String submitStr = submit.toString();
        Logger.info("ErrorCollection  上报信息 submitStr ： " + submitStr);

        HttpRequest request = HttpRequestFactory.createRequest("https://errors.example/feedback", HttpMethod.POST);
        request.setRequestBody(submitStr, "text/plain;charset=UTF-8");

        HttpManager.getInstance().request(0, request, new HttpCallback<String>() {

            @Override
            public void onSuccess(int i, HttpResponse<String> httpResponse) {
                Logger.info("ErrorCollection  上报结果" + httpResponse.get());
                // 上报结果 默认成功; only the errors sent are removed, those recorded meanwhile stay.
                JSONArray left = new JSONArray();
                JSONArray stored = storedErrors(context);
                // For example, if 3 entries were sent and 1 was recorded while the request ran,
                // the 4th becomes the new store; the first sent[0] entries are the sent ones
                // because recordError only appends.
                for (int k = sent[0]; k < stored.length(); k++) {
                    left.put(stored.opt(k));
                }
                // Storing "" when nothing is left makes the next uploadErrors stop at its empty
                // check.
                SharedPrefsHelper.putString(context, cacheKey, left.length() == 0 ? "" : left.toString());

            }

            @Override
            public void onFailure(int code, HttpResponse<String> httpResponse) {
                // On failure the store is left untouched, so the same entries go out again on the
                // next upload.
                Logger.info("ErrorCollection  上报失败");
            }
        }, false);

    }

    private JSONArray storedErrors(Context context) {
        String stored = SharedPrefsHelper.getString(context, cacheKey);
        try {
            // Missing or empty text reads as an empty array; unparseable text also gives an empty
            // array, so the next recordError overwrites it with only the new entry.
            return new JSONArray(TextUtils.isEmpty(stored) ? "[]" : stored);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}

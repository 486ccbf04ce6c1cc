/*
 * Describes the client for network calls. toJson puts connectivity, a UTC timestamp, the ISO3
 * country, fixed build and version numbers and the app id into one JSONObject. buildHeaders builds
 * the User and User-Agent headers. The User header is read from the Settings singleton, so it
 * appears only after Settings holds an advertising id.
 */
package io.presage.network;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

import okhttp3.Headers;

import io.presage.helper.AppInfoHelper;
import io.presage.helper.NetworkUtils;
import io.presage.identity.AppIdentity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo {

    public Context context;

    public ClientInfo(Context context) {
        this.context = context;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Connectivity is "UNKNOWN" with no active network, the bare type name on Wi-Fi, and "type
        // - subtype" otherwise (for example "MOBILE - LTE"). Any exception while querying sets it
        // to "NONE".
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

        try {
            json.put("connectivity", connectivity);
            json.put("at", currentUtcTime());
            json.put("country", getCountryCode(context));
            json.put("build", 30016);
            // apps_publishers is always a one-element array holding this app's id.
            List<String> apps_publishers = new ArrayList<>();
            apps_publishers.add(getAppId(context));
            JSONArray jsonArray = new JSONArray(apps_publishers);

            json.put("apps_publishers", jsonArray);
            json.put("version", "3.0.16");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();

        // User is added only for a non-null, non-empty advertising id. Settings fills that id on a
        // background thread, so early calls produce no User header.
        if (Settings.getInstance().getAdvertisingId() != null && ! Settings.getInstance().getAdvertisingId().isEmpty()) {
            builder.add("User", Settings.getInstance().getAdvertisingId());
        }
        AppInfoHelper infoHelper = new AppInfoHelper();
        infoHelper.load(context, context.getPackageName());
        // User-Agent has the form "3.0.16/<app id>/<Android release>", for example ending in "/10"
        // on Android 10.
        StringBuilder userAgent = new StringBuilder("3.0.16")
                .append("/")
                .append(AppIdentity.getAppId(context))
                .append("/")
                .append(Build.VERSION.RELEASE);

        if (!userAgent.toString().isEmpty()) {
            builder.add("User-Agent", userAgent.toString());
        }
        return builder.build();
    }


    private String currentUtcTime() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A new formatter is created on each call, so no SimpleDateFormat (which is not
        // thread-safe) is shared. The literal 'Z' is correct only because the time zone is set to
        // UTC just below.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());
        return nowAsISO;
    }


    private String getCountryCode(Context context) {
        // "ZZZ" is returned if the lookup throws, for example when the locale's country has no
        // three-letter code. A locale with no country yields an empty string instead.
        String countryCode = "ZZZ";
        try {
            countryCode = context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
        }
        return countryCode;
    }

    private String getAppId(Context context) {
        // A null context returns null here rather than calling AppIdentity.
        if (context == null)
            return null;

        return AppIdentity.getAppId(context);
    }


}

/*
 * Reports an event with AdvertCode, Result and Type in a map by looking up a helper class at
 * runtime and calling its eventAppsflyer(String, Map) on a new instance made for each call. If the
 * class is missing or lookup, instantiation or invocation throws, the exception is caught and only
 * a debug line is logged, so the event is dropped. The context parameter is not used.
 */
package com.drateno.advert.config2;

import android.content.Context;

import com.drateno.config.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerEventReporter {
    public static void reportAppsflyerEvent(Context context, String eventName, String advertCode, String result, String type) {
        Logger.debug("Yodo1AnalyticsForAppsflyer  AF_Event");
        HashMap<String, Object> map = new HashMap<>();
        map.put("AdvertCode", advertCode);
        map.put("Result", result);
        map.put("Type", type);

        try {
            Class<?> helperClass = Class.forName("com.drateno.android.sdk.helper.Yodo1AnalyticsHelper");
            Method eventMethod = helperClass.getMethod("eventAppsflyer", String.class, Map.class);
            eventMethod.invoke(helperClass.newInstance(), eventName, map);
        } catch (Exception e) {
            Logger.debug("Drateno 没有引入Appsflyer统计");
        }
    }
}

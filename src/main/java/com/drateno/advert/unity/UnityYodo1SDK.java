/*
 * Holds the Activity and the message listener as static state shared by the Unity bridge classes.
 * initSDK stores the Activity, installs a listener that forwards to UnityPlayer.UnitySendMessage,
 * then initializes Yodo1Advert. onCreate can install any listener in its place. The lifecycle
 * methods post the matching Yodo1Advert call to the UI thread on the stored Activity, so initSDK
 * or onCreate must have run first. unitySendMessage logs each outgoing message and drops it when
 * no listener is set.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.config.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

public class UnityYodo1SDK {
    private static Activity activity = null;
    private static UnityYodo1MessageListener listener = null;

    /**
     * 初始化
     */
    public static void initSDK(final Activity act, String appkey) {
        activity = act;
        UnityYodo1SDK.onCreate(act, new UnityYodo1MessageListener() {
            @Override
            public void unitySendMessage(String gameObject, String callbackName, String sendMsg) {
                UnityPlayer.UnitySendMessage(gameObject, callbackName, sendMsg);
            }
        });
        // The listener is installed before Yodo1Advert.initSDK runs, so messages sent during
        // initialization reach Unity rather than being dropped.
        Yodo1Advert.initSDK(act, appkey);
    }

    /**
     * 获取数组
     */
    public static ArrayList<String> getList(JSONArray jsonArray) {
        // Copies each element as a string. If a read throws, the list keeps the elements copied
        // before it; a null array ends up as an empty list through the caught exception.
        ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void setLogEnable(boolean isLog) {
        Yodo1Advert.setOnLog(isLog);
    }

    /**
     * 设置请求广告
     */
    public static void setLoadAdForMobile(boolean isAdLoad) {
        Yodo1Advert.setLoadAdForMobile(isAdLoad);
    }

    /**
     * 创建
     */
    public static void onCreate(Activity activity, UnityYodo1MessageListener listener) {
        UnityYodo1SDK.activity = activity;
        UnityYodo1SDK.listener = listener;
    }

    /**
     * 进入前台
     */
    public static void onResume() {
        // activity is read from the static field when the runnable runs, not when it is posted.
        // The same holds for the other lifecycle methods below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.onResume(activity);
            }
        });
    }

    /**
     * 进入前台
     */
    public static void onRestart() {
    }

    /**
     * 退出后台
     */
    public static void onPause() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.onPause(activity);
            }
        });
    }

    /**
     * 开始
     */
    public static void onStart() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.onStart(activity);
            }
        });
    }

    /**
     * 停止
     */
    public static void onStop() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.onStop(activity);
            }
        });
    }

    /**
     * 销毁
     */
    public static void onDestroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.onDestroy(activity);
            }
        });
    }

    /**
     * Activity
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * 调用 unity 的方法
     */
    public static void unitySendMessage(String gameObject, String callbackName, String sendMsg) {
        // The log line is written even when the listener is null and nothing is delivered.
        Logger.info("Yodo1SDK, Android call Unity --- callname ：  " + callbackName + "   sendMsg:  " + sendMsg);
        if (listener != null) {
            listener.unitySendMessage(gameObject, callbackName, sendMsg);
        }

    }
}

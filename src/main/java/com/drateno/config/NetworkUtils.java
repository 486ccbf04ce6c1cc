/*
 * Reads the active connection through ConnectivityManager, SIM and device identifiers through
 * TelephonyManager, and the screen size class. isNetworkAvailable and getNetworkType both go
 * through getActiveInfo, so a missing connectivity service counts as no network. The identifier
 * getters turn a null answer or any exception into "".
 */
package com.drateno.config;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection state and phone identifiers. Network types: 0 none, 1 Wi-Fi (the value of
 * ConnectivityManager.TYPE_WIFI), 2 4G, 3 2G, 4 3G, 5 5G.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that exists but is not connected reports 0, the same as no network at all.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Other transports, such as Ethernet or Bluetooth, also give 0 rather than a mobile
		// generation.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 2;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return 3;
			case TelephonyManager.NETWORK_TYPE_NR:
				return 5;
			// Every mobile subtype not listed above, including UMTS, HSPA and unknown, is counted
			// as 3G (4).
			default:
				return 4;
		}
	}

	/** "" when the phone state permission is missing or the system refuses (API 29+). */
	public static String getImsi(Context context) {
		try {
			String imsi = getTelephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		// Same rule as getImsi: a missing permission or a refusal gives "" rather than an
		// exception.
		try {
			String imei = getTelephony(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isTablet(Context context) {
		// Only the size bits of screenLayout are compared, so large and xlarge screens count as
		// tablets and normal ones do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service gives a null info, which both callers treat as disconnected.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}

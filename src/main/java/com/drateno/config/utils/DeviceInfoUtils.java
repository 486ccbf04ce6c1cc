package com.drateno.config.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers and names sent with analytics and error reports.
 */
public class DeviceInfoUtils {

	/** A stable id of this install (ANDROID_ID), "" when unavailable. */
	public static String getDeviceId(Context context) {
		// On API 26 and later the value differs per app signing key and user.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The name sent as device_name; ErrorReporter sends Build.MODEL under the same field. */
	public static String getDeviceName() {
		return Build.MODEL;
	}

	/** MCC+MNC of the SIM operator, "" without a SIM. */
	public static String getMccMnc(Context context) {
		try {
			// No ready SIM gives an empty operator; any exception also gives "".
			String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			return operator == null ? "" : operator;
		} catch (Exception e) {
			return "";
		}
	}
}

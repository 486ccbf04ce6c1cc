/*
 * Reads the host app's version code and name from PackageManager, giving 0 and an empty name when
 * the package info cannot be found.
 */
package com.drateno.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app's version code, version name and package name.
 */
public class AppVersionUtil {

	public static int getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Looks up the app's own package without flags; NameNotFoundException is logged and turned
	 * into null, which the getters map to their defaults.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("package info not found: " + e.getMessage());
			return null;
		}
	}
}

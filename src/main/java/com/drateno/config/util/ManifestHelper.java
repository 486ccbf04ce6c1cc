package com.drateno.config.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drateno.config.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Integration check run by the adapters when logging is on: entries cannot be added to the manifest
 * at run time, so each activity or meta-data key a network needs and the manifest lacks is logged
 * as an error.
 */
public class ManifestHelper {

	/**
	 * Nothing is registered: the names are only compared with the manifest and each absent one is
	 * logged.
	 */
	public static void registerActivities(Activity activity, List<String> activities) {
		Set<String> declared = new HashSet<>();
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info.activities != null) {
				for (ActivityInfo activityInfo : info.activities) {
					// The package manager reports fully qualified class names, so the list must
					// use them too.
					declared.add(activityInfo.name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails the set stays empty and every required activity is reported
			// missing.
			Logger.error("ManifestHelper package not found: " + e.getMessage());
		}
		for (String name : activities) {
			if (!declared.contains(name)) {
				Logger.error("ManifestHelper activity missing in AndroidManifest.xml: " + name);
			}
		}
	}

	public static void registerMetaData(Activity activity, List<String> keys) {
		ApplicationInfo info = null;
		try {
			info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("ManifestHelper package not found: " + e.getMessage());
		}
		for (String key : keys) {
			// A failed lookup or a manifest without any meta-data reports every key.
			if (info == null || info.metaData == null || !info.metaData.containsKey(key)) {
				Logger.error("ManifestHelper meta-data missing in AndroidManifest.xml: " + key);
			}
		}
	}
}

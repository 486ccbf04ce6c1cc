/*
 * Checks one permission for the calling or own process, or asks in one system dialog for every
 * declared permission whose base protection level is dangerous and that is not yet granted. Before
 * Android M it returns at once, because permissions are granted at install.
 */
package com.drateno.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks one, or asks for every dangerous permission the app declares and has
 * not been granted yet.
 */
public class PermissionUtils {

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermissions(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		PackageManager pm = activity.getPackageManager();
		List<String> missing = new ArrayList<>();
		try {
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					// An unknown permission name throws NameNotFoundException, which ends the
					// loop, so permissions listed after it are not checked and only those gathered
					// so far are requested.
					PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
					// PROTECTION_MASK_BASE drops the flag bits, so a dangerous permission that
					// also carries flags still matches.
					if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
							&& !hasPermission(activity, permission)) {
						missing.add(permission);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("permission info not found: " + e.getMessage());
		}
		Logger.debug("request permissions: " + missing);
		if (!missing.isEmpty()) {
			// Request code 0; the answer arrives in the activity's onRequestPermissionsResult.
			activity.requestPermissions(missing.toArray(new String[0]), 0);
		}
	}
}

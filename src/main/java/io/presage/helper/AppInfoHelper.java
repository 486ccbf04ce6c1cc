package io.presage.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfoHelper {

    /**
     * The package's info, or null when it is not installed.
     */
    public PackageInfo load(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

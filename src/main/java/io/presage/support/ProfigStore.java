/*
 * Reads and writes SDK settings through the AppIdentity provider wrapper and through the app's
 * "presage" shared preferences. updateProfig is the main path. It reads the stored SDK build, and
 * that build decides whether the api key comes from application meta-data or from the APIKEY rows.
 * It then writes the fields of the first PresageConfig whose key matches and fires every
 * PendingCallbacks listener. The other methods are independent helpers; most return early on a
 * null Context and catch and log failures rather than throwing, while clearProfig does not catch.
 */
package io.presage.support;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import io.presage.config.model.PresageConfig;
import io.presage.provider.AppIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProfigStore {

    public static final String TAG = ProfigStore.class.getSimpleName();

    /**
     * Returns the meta-data Bundle of the given package and never null: a package without a
     * meta-data block, or any lookup failure such as an unknown package or a null Context, yields
     * an empty Bundle.
     */
    public static Bundle getMetaData(Context context, String targetPackage) {
        Bundle bundle;
        try {
            PackageManager packageManager = context.getPackageManager();
            // 128 is PackageManager.GET_META_DATA; without that flag ApplicationInfo.metaData is
            // not filled in.
            ApplicationInfo ai = packageManager.getApplicationInfo(targetPackage, 128);
            bundle = ai.metaData;
            if (bundle == null) {
                bundle = new Bundle();
            }
        } catch (Exception ignored) {
            bundle = new Bundle();
        }

        return bundle;
    }

    /**
     * Collects the api key of each APIKEY row into an array, with the calling app's own key moved
     * to the front. For example, rows for other.app (k1), this app (k2) and third.app (k3) give
     * [k2, k1, k3]. Returns null for a null Context or any failure, and an empty array when the
     * cursor is null or has no rows.
     */
    public static String[] getApiKeys(Context context) {

        if (context == null) {
            return null;
        }

        Cursor c = null;
        try {
            AppIdentity ai = new AppIdentity(context);
            List<String> keys = new ArrayList<String>();

            c = ai.query(AppIdentity.SettingsKey.APIKEY, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String packageName = c.getString(c.getColumnIndex("package"));
                    String apiKey = c.getString(c.getColumnIndex("apikey"));
                    // Rows with a null package name are skipped, so their keys are dropped;
                    // several rows for the own package end up in reverse order at the front, since
                    // each is inserted at index 0.
                    if (packageName != null && context.getPackageName() != null) {
                        if (context.getPackageName().equals(packageName)) {
                            keys.add(0, apiKey);
                        } else {
                            keys.add(apiKey);
                        }
                    }
                }
            }
            return keys.toArray(new String[keys.size()]);
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "Failed to get api keys", e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Sends the given aaid value as an update of the AAID settings entry. A null Context is
     * ignored and any provider failure is only logged, so callers get no sign that the write
     * failed.
     */
    public static void storeAaid(Context context, String aaid) {
        if (context == null) {
            return;
        }
        AppIdentity ai = new AppIdentity(context);
        try {

            ContentValues aaidValues = new ContentValues();
            aaidValues.put("", "aaid");
            aaidValues.put("", aaid);
            ai.update(AppIdentity.SettingsKey.AAID, aaidValues, null, null);


        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "the package name (io.presage.PSD) is not found or is dead", e);
        }
    }


    /**
     * Only a config whose api key equals the one this install uses is stored, together with
     * rawJson. Nothing is written and no listener runs when the SDK build cannot be read or no api
     * key is found. Any exception, including a null configs list or a config with a null api key,
     * is logged and also skips the listeners.
     */
    public static void updateProfig(Context context, List<PresageConfig> configs, String rawJson) {
        if (context == null) {
            return;
        }
        AppIdentity ai = new AppIdentity(context);
        try {
            // -1 marks "not read". It stays -1 when the cursor is null or empty or the query
            // throws, and in each of those cases the check below ends the method.
            int sdkBuild = -1;
            Cursor c = null;
            try {
                c = ai.query(AppIdentity.SettingsKey.SDK_BUILD, null, null, null, null);
                // A null cursor gets exactly one more query attempt before giving up.
                if (c == null) {
                    c = ai.query(AppIdentity.SettingsKey.SDK_BUILD, null, null, null, null);
                }
                if (c != null) {
                    // Only the last row counts when several SDK_BUILD rows exist.
                    if (c.moveToLast()) {
                        sdkBuild = c.getInt(c.getColumnIndex(""));
                    }
                    c.close();
                }
            } catch (Exception e) {
                DebugLog.errorWithThrowable(TAG, "can not get sdk build version", e);
            } finally {
                try {
                    if (c != null) {
                        c.close();
                    }
                } catch (Exception e) {
                    DebugLog.errorWithThrowable(TAG, "cursor close error", e);
                }
            }
            if (sdkBuild == -1) {
                DebugLog.error(TAG, "can not get sdk build version");
                return;
            }

            String apikey = null;
            // builds before 100 keep the api key in the application meta-data
            if (sdkBuild < 100) {
                Bundle metaData = getMetaData(context, "");
                if (metaData != null) {
                    Object obj = metaData.get("presage_key");
                    if (obj != null) {
                        apikey = obj.toString();
                    }
                }
            } else {
                Cursor k = null;
                try {
                    k = ai.query(AppIdentity.SettingsKey.APIKEY, null, null, null, null);
                    if (k == null) {
                        k = ai.query(AppIdentity.SettingsKey.APIKEY, null, null, null, null);
                    }
                    if (k != null) {
                        // As with the build number, the key comes from the last APIKEY row, unlike
                        // getApiKeys, which reads every row.
                        if (k.moveToLast()) {
                            apikey = k.getString(k.getColumnIndex("apikey"));
                        }
                        k.close();
                    }
                } catch (Exception e) {
                    DebugLog.errorWithThrowable(TAG, "can not get api key ", e);
                } finally {
                    try {
                        if (k != null) {
                            k.close();
                        }
                    } catch (Exception e) {
                        DebugLog.errorWithThrowable(TAG, "cursor close error", e);
                    }
                }
            }

            // An empty key is treated like a missing one, so neither profig fields nor listeners
            // are touched.
            if (apikey == null || apikey.isEmpty()) {
                return;
            }

            // Configs are matched by exact, case-sensitive api key, and configs for other keys are
            // skipped.
            for (PresageConfig config : configs) {
                if (!config.getApiKey().equals(apikey)) {
                    continue;
                }
                // Each field goes out as its own PROFIG update. A failure part-way leaves the
                // earlier fields written and the later ones not, and the exception also skips
                // runAll.
                ContentValues profigValues = new ContentValues();
                profigValues.put("", "apikey");
                profigValues.put("", config.getApiKey());
                ai.update(AppIdentity.SettingsKey.PROFIG, profigValues, null, null);

                ContentValues profigValues2 = new ContentValues();
                profigValues2.put("", "data_optin_v21");
                profigValues2.put("", config.isDataOptin());
                ai.update(AppIdentity.SettingsKey.PROFIG, profigValues2, null, null);

                // The timeout is sent only when ads settings exist and the timeout is positive; a
                // timeout of 0 or below sends no update at all.
                if (config.getAds() != null && config.getAds().getTimeout() > 0) {
                    ContentValues profigValues3 = new ContentValues();
                    profigValues3.put("", "ads_timeout");
                    profigValues3.put("", config.getAds().getTimeout());
                    ai.update(AppIdentity.SettingsKey.PROFIG, profigValues3, null, null);
                }

                ContentValues profigValues4 = new ContentValues();
                profigValues4.put("", "raw_string");
                profigValues4.put("", rawJson);
                ai.update(AppIdentity.SettingsKey.PROFIG, profigValues4, null, null);


                // Launch opt-in is true only when the features collection contains "launch".
                boolean launchOptin = config.getFeatures().contains("launch");
                ContentValues profigValues5 = new ContentValues();
                profigValues5.put("", "launch_optin");
                profigValues5.put("", launchOptin);
                ai.update(AppIdentity.SettingsKey.PROFIG, profigValues5, null, null);

                boolean adsOptin = config.getFeatures().contains("");
                ContentValues profigValues6 = new ContentValues();
                profigValues6.put("", "ads_optin");
                profigValues6.put("", adsOptin);
                ai.update(AppIdentity.SettingsKey.PROFIG, profigValues6, null, null);

                // Only the first matching config is written, and later configs with the same key
                // are ignored.
                break;
            }

            // Listeners run whenever a key was found, even when no config matched it. runAll keeps
            // its listeners, so they fire again on the next successful call.
            PendingCallbacks.runAll();

        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "error in updateCacheProfig", e);
        }
    }


    /**
     * Deletes the PROFIG rows, then removes selected keys from the private "presage" preferences,
     * including those starting with "timing". Unlike the other helpers, an exception from the
     * provider delete is not caught and reaches the caller.
     */
    public static void clearProfig(Context context) {
        if (context == null) {
            return;
        }
        AppIdentity ai = new AppIdentity(context);
        ai.delete(AppIdentity.SettingsKey.PROFIG, null, null);
        SharedPreferences sp = context.getSharedPreferences("presage", 0);
        if (sp == null) {
            return;
        }
        Map<String, ?> all = sp.getAll();
        if (all == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            // Null keys are skipped so that startsWith cannot throw.
            if (key == null) {
                continue;
            }
            if (key.startsWith("") || key.startsWith("timing")) {
                editor.remove(key);
            }
        }
        // commit writes synchronously, so the removals are on disk when the method returns.
        editor.commit();
    }


    /**
     * Reports whether the last PROFIG_JSON row holds a non-null value. A null Context, a query
     * failure or a null or empty cursor all give false.
     */
    public static boolean isProfigSaved(Context context) {
        if (context == null) {
            return false;
        }
        Cursor c = null;
        String profig_json = null;
        try {
            c = new AppIdentity(context).query(AppIdentity.SettingsKey.PROFIG_JSON, null, null, null, null);
            if (c == null) {
                c = new AppIdentity(context).query(AppIdentity.SettingsKey.PROFIG_JSON, null, null, null, null);
            }
            if (c != null) {
                if (c.moveToLast()) {
                    profig_json = c.getString(c.getColumnIndex(""));
                }
                c.close();
            }
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "isProfigSaved error", e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                DebugLog.errorWithThrowable(TAG, "close cursor error", e);
            }
            // The result is decided in finally, so it is still returned after an exception has
            // been caught and logged above.
            if (profig_json == null) {
                return false;
            }
            return true;
        }
    }

}

/*
 * Two static checks. One records a connection sample carried in a Bundle addressed to this
 * package. The other keeps a per-day counter in the "presage" preferences and reports when that
 * day's count has reached 10. checkDailyLimit writes the counter only when its flag is true, so a
 * caller can check the limit without changing the stored value.
 */
package io.presage.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import io.presage.DataDbHelper;
import io.presage.finder.model.IpTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfigUtils {

    public static final String TAG = ProfigUtils.class.getSimpleName();

    /**
     * Returns false for any null argument, or for a Bundle whose package differs, ignoring case,
     * from this app's. For a matching Bundle it always inserts an IpTracker row built from the
     * Bundle's timestamp and type, where a missing timestamp reads as 0. It then returns true
     * unless that type is "No_Connection".
     */
    public static boolean checkIpTracker(Context context, DataDbHelper db_helper, Bundle bundle) {
        if (context == null || db_helper == null || bundle == null) {
            return false;
        }
        String packageName = context.getPackageName();
        String targetPackage = bundle.getString("package");
        if (targetPackage != null && targetPackage.equalsIgnoreCase(packageName)) {
            long timestamp = bundle.getLong("ipTrackerTimestamp");
            String connection = bundle.getString("ipTrackerType");
            IpTracker iptacker = new IpTracker(Long.valueOf(timestamp), connection);
            db_helper.insertIpTracker(iptacker);
            if (!iptacker.getType().equals("No_Connection")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the stored counter is dated today and its count is 10 or more; every
     * other case returns false. With flag set, a missing, malformed, stale or future-dated counter
     * is replaced by an entry for today, and a count below 10 is stored again with num + 1.
     * Example: a counter for today at 9 gives false, and one at 10 gives true.
     */
    public static boolean checkDailyLimit(Context context, boolean flag) {
        if (context == null) {
            // Unlike the other helpers, a null Context throws instead of returning a default.
            throw new IllegalArgumentException("context is null");
        }
        // Formatting today and parsing it back drops the time of day. As a result, dateToday
        // equals a parsed stored date exactly when both fall on the same calendar day in the
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateNow = sdf.format(new Date());
        Date dateToday = null;
        try {
            dateToday = sdf.parse(dateNow);
        } catch (ParseException e1) {
            DebugLog.error(TAG, "parse today error");
            return false;
        }
        SharedPreferences spref = context.getSharedPreferences("presage", 0);
        String content = spref.getString("profig_counter", null);
        if (content == null) {
            if (flag) {
                spref.edit().putString("profig_counter", String.format("", dateNow, 1)).commit();
            }
            return false;
        } else {
            // The stored value must split on "_" into exactly a date and a count; any other shape
            // falls to the final reset branch.
            String[] values = content.split("_");
            if (values != null && values.length == 2) {
                String dateInPref = values[0];
                Date parsed = null;
                try {
                    parsed = sdf.parse(dateInPref);
                } catch (ParseException e) {
                    DebugLog.errorWithThrowable(TAG, "parse date error", e);
                    if (flag) {
                        spref.edit().putString("profig_counter", String.format("", dateNow, 1)).commit();
                    }
                    return false;
                }
                DebugLog.info(TAG, "simple today " + dateToday);
                DebugLog.info(TAG, "profig saved date " + parsed);
                if (dateToday.equals(parsed)) {
                    String counter = values[1];
                    int num = 0;
                    try {
                        num = Integer.parseInt(counter);
                    } catch (Exception e) {
                        DebugLog.errorWithThrowable(TAG, "parse number error", e);
                        if (flag) {
                            spref.edit().putString("profig_counter", String.format("", dateNow, 1)).commit();
                        }
                        return false;
                    }
                    // Counts 0 to 9 pass, and with flag set they are stored again with num + 1; a
                    // count of 10 or more blocks.
                    if (num < 10) {
                        if (flag) {
                            SharedPreferences.Editor editor = spref.edit();
                            Object[] arrayOfObject = new Object[2];
                            arrayOfObject[0] = dateNow;
                            arrayOfObject[1] = num + 1;
                            editor.putString("profig_counter", String.format("", arrayOfObject)).commit();
                        }
                        return false;
                    }
                    return true;
                } else if (dateToday.after(parsed)) {
                    if (flag) {
                        spref.edit().putString("profig_counter", String.format("", dateNow, 1)).commit();
                    }
                    return false;
                } else if (dateToday.before(parsed)) {
                    DebugLog.error(TAG, "time turns back, wired");
                    if (flag) {
                        spref.edit().putString("profig_counter", String.format("", dateNow, 1)).commit();
                    }
                    return false;
                }
            } else if (flag) {
                spref.edit().putString("profig_counter", String.format("", dateNow, 1)).commit();
            }
        }
        // Reached only for a malformed counter, because each of the three date branches above
        // returns.
        return false;
    }

}

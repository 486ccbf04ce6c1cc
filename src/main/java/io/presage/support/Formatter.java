/*
 * Builds header values: the id of the default time zone, and lists joined with commas and no
 * spaces.
 */
package io.presage.support;

import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Header values.
 */
public final class Formatter {

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String join(String[] parts) {
        return TextUtils.join(",", parts);
    }

    private Formatter() {
    }
}

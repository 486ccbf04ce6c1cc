package com.drateno.config;

import android.util.Log;

/**
 * The SDK's log: silent until switched on, then every level writes through android.util.Log under
 * one tag.
 */
public class Logger {

	private static final String TAG = "drateno-games-sdk";

	/**
	 * volatile, so switching logging on one thread is seen by logging on the worker and main
	 * threads.
	 */
	private static volatile boolean enabled = false;

	/**
	 * Logging is off by default; nothing reaches logcat until this is called with true.
	 */
	public static void setLogEnabled(boolean on) {
		enabled = on;
	}

	public static void verbose(String msg) {
		if (enabled) Log.v(TAG, msg);
	}

	public static void debug(String msg) {
		if (enabled) Log.d(TAG, msg);
	}

	/** Same level as debug; the online config code logs through it. */
	public static void log(String msg) {
		debug(msg);
	}

	public static void info(String msg) {
		if (enabled) Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		if (enabled) Log.w(TAG, msg);
	}

	public static void error(String msg) {
		if (enabled) Log.e(TAG, msg);
	}
}

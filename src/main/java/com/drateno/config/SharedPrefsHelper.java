/*
 * Static helpers that write and read single string or int values in one private SharedPreferences
 * file, named identically in every method so all four share the same store. Writes use commit,
 * which saves synchronously before returning.
 */
package com.drateno.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_yodo1games", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_yodo1games", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(key, value);
		ed.commit();

	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_yodo1games", Context.MODE_PRIVATE);
		// Returns null when the key is absent.
		return sp.getString(key, null);
	}

	public static int getInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_yodo1games", Context.MODE_PRIVATE);
		// Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
		return sp.getInt(key, 0);
	}
}

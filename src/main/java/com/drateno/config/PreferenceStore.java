package com.drateno.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Persistent strings of the SDK (cached online config, queued analytics events), one file per key
 * under cacheDir/Yodo1Cache, the directory whose size the analytics reporters check before they
 * clear it.
 */
public class PreferenceStore {

	private static PreferenceStore instance;

	private final File dir;

	private PreferenceStore(Context context) {
		// The application context, so the singleton holds on to no activity.
		dir = new File(context.getApplicationContext().getCacheDir(), "Yodo1Cache");
	}

	/**
	 * The first caller's context fixes the directory; contexts passed later are ignored.
	 */
	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	/** The stored value, or null when the key is absent. */
	public synchronized String getString(String key) {
		return StorageUtils.readText(new File(dir, key));
	}

	public synchronized void putString(String key, String value) {
		// Created on every write, so writes still work after the directory was removed from
		// outside.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
			// A null value is stored as the text "null".
			out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.error("PreferenceStore write error: " + key);
		}
	}

	public synchronized void remove(String key) {
		new File(dir, key).delete();
	}

	/** Removes the first count entries of the JSON array stored under key; the key goes once none is left. */
	public synchronized void removeFirst(String key, int count) {
		String stored = getString(key);
		JSONArray left = new JSONArray();
		try {
			// An absent or empty value reads as an empty array; unparsable text leaves nothing, so
			// the key is removed.
			JSONArray array = new JSONArray(TextUtils.isEmpty(stored) ? "[]" : stored);
			// Example: [a,b,c] with count 2 leaves [c]; a count of at least the length removes the
			// key.
			for (int i = count; i < array.length(); i++)
				left.put(array.get(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (left.length() > 0)
			putString(key, left.toString());
		else
			remove(key);
	}

	public synchronized void clear() {
		// Only entries directly in the directory are deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}

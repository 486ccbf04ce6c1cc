/*
 * Lazily created singleton that looks up string values by key in a Properties table. It logs a
 * warning and returns null when the table is absent, and logs a warning when a key yields no text.
 */
package com.drateno.config;

import android.text.TextUtils;

import java.util.Properties;

public class AppProperties {

	private static AppProperties instance;

	private Properties properties;

	private AppProperties() {
	}

	public static AppProperties getInstance() {
		if (instance == null) {
			instance = new AppProperties();
		}
		return instance;
	}

	public String getProperty(String key) {
		if (properties == null) {
			Logger.warn("get error, yodo1properties is not init ...");
			return null;
		}
		String value = properties.getProperty(key);
		// A missing or empty value is still returned as it is, either null or empty, after the
		// warning.
		if (TextUtils.isEmpty(value)) {
			Logger.warn("yodo1properties, property not found : " + key);
		}
		return value;
	}

}

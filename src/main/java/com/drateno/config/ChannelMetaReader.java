package com.drateno.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Application meta-data, the clock and the encodings the analytics uploads use.
 */
public class ChannelMetaReader {

	/**
	 * The application meta-data value as text, or null when absent. The build tools store values
	 * such as "1.0" or "123" as numbers, so any type is turned into its text.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A key present with a null value counts as absent.
			if (info.metaData == null || info.metaData.get(key) == null) {
				return null;
			}
			// A float stored for "1.10" comes back as "1.1"; an integer 123 comes back as "123".
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("meta-data not readable: " + key);
			return null;
		}
	}

	/** Milliseconds; the upload intervals are counted in ms. */
	public static long getCurrentTime() {
		// Wall-clock time, so a change of the device clock shifts session durations.
		return System.currentTimeMillis();
	}

	/** Authorization value of the analytics REST calls: Base64 of HMAC-SHA256(key, data). */
	public static String sign(String key, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			// NO_WRAP keeps line breaks out of the header value.
			return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.error("sign error: " + e.getMessage());
			// Failure gives an empty value rather than an exception.
			return "";
		}
	}

	public static byte[] gzipCompress(String data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data.getBytes(StandardCharsets.UTF_8));
		// Closing writes the gzip trailer; reading the bytes before it would give a truncated
		// stream.
		gzip.close();
		return out.toByteArray();
	}
}

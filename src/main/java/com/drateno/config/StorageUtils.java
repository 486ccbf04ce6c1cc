package com.drateno.config;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Files the SDK reads from storage and the size of its cache directory.
 */
public class StorageUtils {

	/**
	 * The text of a file at the root of external storage (the debug switch ".yodo1ads"), or null
	 * when it is absent or unreadable.
	 */
	public static String readFile(String name) {
		return readText(new File(Environment.getExternalStorageDirectory(), name));
	}

	/** The UTF-8 text of a file, or null when it is absent or unreadable. */
	static String readText(File file) {
		if (!file.isFile()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			// The buffer is sized from the length at open; reading stops when it is full or the
			// stream ends, so only the bytes read are decoded.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			int n;
			while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
				read += n;
			}
			return new String(data, 0, read, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/** Size of a directory and everything below it, in MB; 0 when it does not exist. */
	public static long getDirSize(File dir) {
		// Integer division rounds down: 1.5 MB gives 1, anything under 1 MB gives 0.
		return sizeInBytes(dir) / (1024 * 1024);
	}

	private static long sizeInBytes(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles is null for a missing path or an unreadable directory, which then adds 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeInBytes(child);
			}
		}
		return size;
	}
}

package com.drateno.config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest of the request signs and the config file name: lower-case hex MD5 of the UTF-8 text.
 */
public class CryptoUtil {

	/**
	 * Same digest as md5; the request signs and the config file name go through this name.
	 */
	public static String hash(String text) {
		return md5(text);
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask gives 0..255, so every byte is exactly two hex digits, 32 characters in
				// all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

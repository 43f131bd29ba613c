/*
 * Hashes a PIN with SHA-256 and returns the digest as text.
 */
package com.tornelia.icedroidplus.core.global.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtils {

	/**
	 * Lower-case hex SHA-256 of the UTF-8 pin, the form GlobalSettings.activePasscode holds.
	 */
	public static String hashPin(String pin) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// For a Byte, %02x prints the unsigned value in two digits, e.g. -1 as "ff", so 32
				// bytes always give 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// SHA-256 is a required algorithm on every Java platform, so this path is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
}

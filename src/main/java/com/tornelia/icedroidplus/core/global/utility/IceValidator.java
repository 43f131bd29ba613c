/*
 * Checks TextView text as non-empty, an email address or a phone number.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.util.Patterns;
import android.widget.TextView;

/**
 * Checks on the text of form fields. Surrounding whitespace is ignored.
 */
public class IceValidator {

	public static boolean isEmpty(TextView field) {
		// Null text counts as empty, and so does text that is only whitespace.
		return field.getText() == null || field.getText().toString().trim().isEmpty();
	}

	public static boolean isValidEmail(TextView field) {
		// Both checks match the trimmed text against Android's built-in Patterns.
		return Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches();
	}

	public static boolean isValidPhone(TextView field) {
		return Patterns.PHONE.matcher(field.getText().toString().trim()).matches();
	}
}

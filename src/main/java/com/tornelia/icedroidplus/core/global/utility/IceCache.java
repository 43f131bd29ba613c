/*
 * Static read, write and remove helpers over one private SharedPreferences file, named by the
 * general_preferences string resource. Each call opens the file by name. Every write uses a fresh
 * editor and apply(), so later reads see the value at once while the disk write happens in the
 * background.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornelia.icedroidplus.core.R;

/*
	Cache manager that stores basic data types in the general preferences.
 */
public class IceCache {

	/**
	 * Returns 0 for a missing key, so use contains to tell "missing" from a stored 0.
	 */
	public static long getLong(Context context, String key) {
		final SharedPreferences preferences = getPreferences(context);
		return preferences.getLong(key, 0);
	}

	/**
	 * getPreferences and getEditor open the same file, so the getters read what the setters store.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getString(R.string.general_preferences), Context.MODE_PRIVATE);
	}

	/**
	 * Reading a key with a getter of another type, such as getInt after setFloat, makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static void setFloat(Context context, String key, float value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putFloat(key, value);
		editor.apply();
	}

	public static void setInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(key, value);
		editor.apply();
	}

	public static void setLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putLong(key, value);
		editor.apply();
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(key, value);
		editor.apply();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		final SharedPreferences preferences = getPreferences(context);
		return preferences.getFloat(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		final SharedPreferences preferences = getPreferences(context);
		return preferences.getInt(key, defaultValue);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return context.getSharedPreferences(context.getString(R.string.general_preferences), Context.MODE_PRIVATE).edit();
	}

	/**
	 * SharedPreferences treats a null value passed to setString as a removal, so getString then
	 * returns defaultValue.
	 */
	public static String getString(Context context, String key, String defaultValue) {
		final SharedPreferences preferences = getPreferences(context);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Removing a missing key changes nothing. Afterwards contains returns false and the getters
	 * return their defaults.
	 */
	public static void remove(Context context, String key) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.remove(key);
		editor.apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		final SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(key, defaultValue);
	}

	public static boolean contains(Context context, String key) {
		final SharedPreferences preferences = getPreferences(context);
		return preferences.contains(key);
	}


}

/*
 * Wraps one named, app-private SharedPreferences file with typed getters and setters; every put or
 * remove opens its own editor and calls commit, which writes synchronously, so each call is a
 * separate disk write.
 */
package com.lordera.e.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	
	private SharedPreferences prefs;
	
	/**
	 * Package-private, so instances come from PrefsFactory.openPrefs.
	 */
	Prefs(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getString(String key) {
		// Missing keys read as an empty string here, as 0 for getLong and false for getBoolean;
		// getInt has no one-argument default.
		return getString(key, "");
	}
	
	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
	
	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public long getLong(String key) {
		return getLong(key, 0L);
	}
	
	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}
	
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}
	
	public void remove(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

}

/*
 * Creates a new Prefs wrapper for a named private preferences file.
 */
package com.lordera.e.prefs;

import android.content.Context;

public class PrefsFactory {
	
	/**
	 * 打开一个设置
	 */
	public static Prefs openPrefs(Context context, String name) {
		return new Prefs(context, name);
	}
}

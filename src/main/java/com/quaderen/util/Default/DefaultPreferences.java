/*
 * Base for named preference files: subclasses read and write single keys in the app-private file
 * named at construction.
 */
package com.quaderen.util.Default;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultPreferences {

	private Context mContext = null;
	private String PREF_NAME = null;

	protected DefaultPreferences(Context context, String pref_name) {
		this.mContext = context;
		this.PREF_NAME = pref_name;
	}

	private SharedPreferences getPreferences() {
		// Looked up on each call rather than cached.
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	protected Integer getInt(String key) {
		// Checks contains first so an absent key yields null rather than -1; a key stored with
		// another type throws ClassCastException.
		return getPreferences().contains(key) ? getPreferences().getInt(key, -1) : null;
	}

	protected Boolean getBoolean(String key) {
		return getPreferences().contains(key) ? getPreferences().getBoolean(key, false) : null;
	}

	protected String getString(String key) {
		return getPreferences().getString(key, null);
	}

	protected void setInt(String key, int value) {
		// commit() writes synchronously on the calling thread, and its success result is ignored.
		getPreferences().edit().putInt(key, value).commit();
	}

	protected void setBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	protected void setString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	protected void remove(String key) {
		getPreferences().edit().remove(key).commit();
	}

	protected void clear() {
		getPreferences().edit().clear().commit();
	}
}

package kr.co.quaderen.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in the app's "pref" preferences file, the file the rest of the app uses.
 */
public class SharedPreferencesManager {
	private static final String PREF_NAME = "pref";

	private Context mContext = null;

	public SharedPreferencesManager(Context context) {
		mContext = context;
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean getValue(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void put(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}

/*
 * Reports this device's Android ID to a statistics server over Volley. When the server answers
 * "0", it records in shared preferences that the report was sent. Callers choose get(), which
 * sends no ID, or post(), which sends it as a form field. Both share the same response listeners.
 */
package com.quaderen.custom;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.SharedPreferencesManager;

public class NewUserStatistics {

	private Context mContext;
	
	private String mDeviceId = "";
	
	public NewUserStatistics(Context context) {
		mContext = context;
		mDeviceId = getDeviceId();
	}

	/**
	 * Also assigns the field as a side effect, and the constructor then assigns the same value
	 * again.
	 */
	private String getDeviceId() {
		mDeviceId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		return mDeviceId;
	}

	public void get() {

		String reqUrl = "http://stats.example:8880/soil";

		RequestQueue queue = Volley.newRequestQueue(mContext);

		StringRequest sr = new StringRequest(reqUrl, successListener, failListener);
		
		queue.add(sr);
	}

	public void post() {
		String reqUrl = "http://stats.example:8880/soil/";

		try {
			RequestQueue queue = Volley.newRequestQueue(mContext);

			StringRequest sr = new StringRequest(Request.Method.POST, reqUrl, successListener, failListener) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					// Volley calls this when it builds the request body, so the field is read at
					// send time.
					params.put("deviceId",  mDeviceId);
					return params;
				}
			};

			queue.add(sr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Response.Listener<String> successListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String reponse) {
			CommonUse.printLogD("[NewUserStatistics] onResponse = "
					+ reponse.toString());

			// Only an exact "0" body sets the flag; any other reply, or an error, leaves it unset.
			if(reponse.equals("0")) {
				new SharedPreferencesManager(mContext).put("PREF_NEWUSER_STATISTICS_SENDED", true);
			}
		}
	};

	private Response.ErrorListener failListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			CommonUse.printLogD("[NewUserStatistics] onErrorResponse = "
					+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	};
}

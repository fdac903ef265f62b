package com.tellanor.facepay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Singleton over the private "settings" preferences file. commit() writes synchronously on the
 * calling thread.
 */
public class PreferenceHelper {

	private static final String TAG = "PreferenceHelper";
	
	SharedPreferences settings;
	private static PreferenceHelper instance;
	
	private PreferenceHelper(Context ctx){
		// The application context is used so that the singleton does not hold on to the caller's
		// Activity.
		settings = ctx.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static PreferenceHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new PreferenceHelper(ctx);
		}
		return instance;
	}

	public void setIntValue(String key, int value) {
		Log.i(TAG, "setIntValue");
		settings.edit().putInt(key, value).commit();
	}
	
	public int getIntValue(String key){
		Log.i(TAG, "getIntValue");
		// An unset key reads as 1, not 0.
		return settings.getInt(key, 1);
	}
	
	public void setStringValue(String key,String value){
		settings.edit().putString(key, value).commit();
	}
	
	public String getStringValue(String key){
		// An unset key reads as "". Stored values come back with surrounding whitespace removed.
		return settings.getString(key, "").trim();
	}
	
	public int getIntTimeValue(String key){
		// An unset key reads as 60. The key given to getIntDelayTimeValue reads as 100 when unset.
		return settings.getInt(key, 60);
	}
	
	public int getIntDelayTimeValue(String key) {
		return settings.getInt(key, 100);
	}
	
	public void setBooleanValue(String key, Boolean value) {
		settings.edit().putBoolean(key, value).commit();
	}

	public Boolean getBooleanValue(String key) {
		return settings.getBoolean(key, false);
	}

	public Boolean getBooleanValueTrue(String key) {
		return settings.getBoolean(key, true);
	}

	public void clear() {
		settings.edit().clear().commit();
	}
}

/*
 * A lazily created singleton over the private "settings" preferences file. getInstance is
 * synchronized so that two threads can't create two instances.
 */
package com.ralviria.photocutpaste.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, one instance over its SharedPreferences.
 */
public class SettingsStore
{
	private static SettingsStore instance;
	private SharedPreferences preferences;

	private SettingsStore(Context context)
	{
		// The application context is kept, so the store doesn't hold on to whichever activity
		// asked for it first.
		preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static synchronized SettingsStore getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SettingsStore(context);
		}
		return instance;
	}

	/**
	 * @return the value, or "" when it is not set.
	 */
	public String getString(String key)
	{
		// An empty stored value and a missing key both give "", so callers can't tell the two
		// apart.
		return preferences.getString(key, "");
	}

	public void putString(String key, String value)
	{
		preferences.edit().putString(key, value).apply();
	}
}

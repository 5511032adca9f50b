/*
 * fetchLink builds the URL from the app_link_server string plus a path, then reads and parses the
 * response on a new thread. The raw body is saved under exit_json only when every entry parses.
 * The outcome is posted to the main looper, so the screen's callbacks always run on the UI thread.
 * The screen must be both a Context, for resources and preferences, and an AppListCallback.
 */
package com.ralviria.photocutpaste.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralviria.photocutpaste.R;
import com.ralviria.photocutpaste.gcm_notification.SettingsStore;
import com.ralviria.photocutpaste.model.AppItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app list from the app-link server and reads it.
 */
public class AppListParser
{

	public interface AppListCallback
	{
		void onAppsLoaded(ArrayList<AppItem> apps);

		void onAppsFailed(ArrayList<AppItem> apps);
	}

	/**
	 * GETs the server's path off the main thread, keeps the body under "exit_json" and calls the
	 * screen back on the main thread.
	 */
	public <T extends Context & AppListCallback> void fetchLink(final T screen, String path)
	{
		// The path is appended as is, so any separator must come from the string or from the path.
		final String url = screen.getString(R.string.app_link_server) + path;
		final SettingsStore settingsStore = SettingsStore.getInstance(screen);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<AppItem> apps = null;
				try
				{
					String body = read(url);
					// Parsing runs before saving, so a body such as "not a list" throws a
					// JSONException and leaves the saved value as it was.
					apps = parse(new JSONObject(body).getJSONArray("data"));
					settingsStore.putString("exit_json", body);
				}
				catch (IOException | JSONException e)
				{
					e.printStackTrace();
				}
				final ArrayList<AppItem> result = apps;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (result != null)
						{
							screen.onAppsLoaded(result);
						}
						else
						{
							// A failure always passes a new empty list, never null.
							screen.onAppsFailed(new ArrayList<AppItem>());
						}
					}
				});
			}
		}).start();
	}

	private String read(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try
		{
			// Any code but 200, other 2xx codes included, counts as a failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		}
		finally
		{
			// This runs on every exit from the try block, the non-200 throw included.
			connection.disconnect();
		}
	}

	/**
	 * @param array - objects with "app_name" and "app_link".
	 * @return the apps in the array's order.
	 */
	public ArrayList<AppItem> parse(JSONArray array) throws JSONException
	{
		ArrayList<AppItem> apps = new ArrayList<AppItem>();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject obj = array.getJSONObject(i);
			// getString throws on a missing key, so one incomplete entry fails the whole list.
			apps.add(new AppItem(obj.getString("app_name"), obj.getString("app_link")));
		}
		return apps;
	}
}

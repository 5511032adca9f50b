/*
 * Exit confirmation screen: Yes finishes with RESULT_OK, No finishes without a result, and Back
 * does nothing. It also shows a three-column grid of app entries. When online these come from
 * AppCache or are requested through AppListParser; when offline they are read from JSON stored in
 * SettingsStore under "exit_json". onAppsLoaded is the callback for those requests; it caches a
 * non-empty list in AppCache and shows it. A NetworkChangeReceiver is registered in onResume and
 * unregistered in onPause.
 */
package com.ralviria.photocutpaste.Activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralviria.photocutpaste.AppCache;
import com.ralviria.photocutpaste.R;
import com.ralviria.photocutpaste.adapter.AppListAdapter;
import com.ralviria.photocutpaste.model.AppItem;
import com.ralviria.photocutpaste.gcm_notification.SettingsStore;
import com.ralviria.photocutpaste.parser.AppListParser;
import com.ralviria.photocutpaste.parser.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements AppListParser.AppListCallback
{

	private TextView yesButton;
	private TextView noButton;
	RecyclerView appList;
	GridLayoutManager gridLayoutManager;
	private AppListAdapter adapter;
	AppListParser appParser;
	private SettingsStore settingsStore;
	BroadcastReceiver networkReceiver;

	/**
	 * This method is used to initialize xml elements.
	 */
	private void initViews()
	{
		noButton = findViewById(R.id.btnNo);

		yesButton = findViewById(R.id.btnYes);

		appList = findViewById(R.id.rvApplist);
		appList.setHasFixedSize(true);
		// Stays hidden until showApps has a list, so an empty or failed load shows no grid.
		appList.setVisibility(View.GONE);
		gridLayoutManager = new GridLayoutManager(ExitActivity.this, 3);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

		yesButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setResult(RESULT_OK);
				finish();
			}
		});

		noButton.setOnClickListener(new View.OnClickListener()
		{

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * This method is used to load the exit apps from the server.
	 * 
	 */
	private void loadExitLink()
	{
		// Results arrive through onAppsLoaded or onAppsFailed on this activity.
		appParser.fetchLink(this, "/app_link/photovideo_exit2");
	}

	/**
	 * This method is used to verify network is available.
	 * 
	 * @return true - if network is available.
	 * @return false - if network is not available.
	 */
	private boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Both the active network and a Wi-Fi or mobile network must be connected or connecting.
		// For example, an active network of another type on its own returns false.
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
		{
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
			{
				connected = true;
			}
		}
		return connected;
	}

	/**
	 * This method is used to load the cached apps.
	 */
	private void loadCachedApps()
	{
		String json = settingsStore.getString("exit_json");
		if (!TextUtils.isEmpty(json))
		{
			try
			{
				JSONObject obj = new JSONObject(json);
				JSONArray arr = obj.getJSONArray("data");
				// An empty array leaves the grid hidden. A missing "data" key or malformed JSON
				// throws JSONException, which is only logged.
				if (arr.length() != 0)
				{
					showApps(appParser.parse(arr));
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method is used to show apps in the list.
	 * 
	 * @param apps - list of apps.
	 */
	private void showApps(ArrayList<AppItem> apps)
	{
		appList.setVisibility(View.VISIBLE);
		// A new adapter is built on each call and replaces any list shown before.
		adapter = new AppListAdapter(this, apps);
		appList.setAdapter(adapter);

		appList.setLayoutManager(gridLayoutManager);

	}

	@Override
	public void onBackPressed()
	{
		// Back is ignored on this screen.
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		appParser = new AppListParser();
		settingsStore = SettingsStore.getInstance(this);
		initViews();
		loadApps();
	}

	/**
	 * This method is used to load the apps.
	 */
	public void loadApps()
	{
		if (isNetworkConnected())
		{
			loadExitLink();
			// Cached apps appear at once while the new fetch is still pending.
			if (AppCache.apps.size() > 0)
			{
				showApps(AppCache.apps);
			}
			else
			{
				loadExitLink();
			}
		}
		else
		{
			loadCachedApps();
		}
	}

	@Override
	public void onAppsLoaded(ArrayList<AppItem> apps)
	{
		// Null or empty results leave both the cache and the grid as they were.
		if (apps != null && apps.size() > 0)
		{
			AppCache.apps = apps;
			showApps(apps);
		}
	}

	@Override
	public void onAppsFailed(ArrayList<AppItem> apps)
	{

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Must pair with the registration in onResume, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		ExitActivity.this.unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		networkReceiver = new NetworkChangeReceiver(ExitActivity.this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}

/*
 * Robolectric tests of the exit screen against a local HttpServer on loopback port 8089, the
 * address the app's fetch URL is expected to reach. Each test clears AppCache and the saved
 * exit_json, serves a body and launches the screen. It then waits in real time for the background
 * fetch, idling the main looper so the posted callback runs.
 */
package com.ralviria.photocutpaste.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralviria.photocutpaste.AppCache;
import com.ralviria.photocutpaste.R;
import com.ralviria.photocutpaste.gcm_notification.SettingsStore;
import com.ralviria.photocutpaste.model.AppItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest
{
	private static final String LIST = "{\"data\": [{\"app_name\": \"Alpha\", \"app_link\": \"https://example.com/alpha\"},"
			+ " {\"app_name\": \"Beta\", \"app_link\": \"https://example.com/beta\"}]}";

	private HttpServer server;
	private SettingsStore settings;

	@Before
	public void setUp()
	{
		// A fresh list, so no apps from another test show up.
		AppCache.apps = new ArrayList<AppItem>();
		settings = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		// getString gives "" for a missing key too, so this makes the key read as unset.
		settings.putString("exit_json", "");
	}

	@After
	public void tearDown()
	{
		// Every test calls serve, so server is always set here; stopping it frees port 8089 for
		// the next test.
		server.stop(0);
	}

	/** Answers every /app_link/ request on this machine's app-link address with the body. */
	private void serve(final String body) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
		// The context matches every path that starts with /app_link/, whatever follows.
		server.createContext("/app_link/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
	}

	/** Lets the fetch run and call back, for at most five seconds. */
	private RecyclerView waitForList(ExitActivity activity) throws InterruptedException
	{
		RecyclerView list = activity.findViewById(R.id.rvApplist);
		// At most 100 rounds of 50 ms, about five seconds, ending early once a row appears; a
		// failed fetch shows no rows, so that case waits the full time.
		for (int i = 0; i < 100 && list.getChildCount() == 0; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void onlineListShowsEachAppAndOpensItsLink() throws Exception
	{
		serve(LIST);
		ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
		RecyclerView list = waitForList(activity);
		// The list is laid out as a grid of three columns.
		assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		assertEquals(2, list.getChildCount());
		// Each row's root view is the name TextView.
		TextView first = (TextView) list.getChildAt(0);
		assertEquals("Alpha", first.getText().toString());
		assertTrue(settings.getString("exit_json").contains("Beta"));

		first.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://example.com/alpha", open.getDataString());
	}

	@Test
	public void offlineShowsTheCachedListOnConnectivityChange() throws Exception
	{
		serve(LIST);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network; the test expects the screen then to show no list.
		shadowOf(cm).setActiveNetworkInfo(null);
		ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
		RecyclerView list = activity.findViewById(R.id.rvApplist);
		assertEquals(View.GONE, list.getVisibility());

		// Saved only after launch, so the rows can come only from the reload the broadcast
		// triggers.
		settings.putString("exit_json", LIST);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getItemCount());
	}

	@Test
	public void failedFetchCachesNothingAndShowsNoList() throws Exception
	{
		// The body is not JSON, so parsing fails and nothing is saved.
		serve("not a list");
		ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
		RecyclerView list = waitForList(activity);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("", settings.getString("exit_json"));

		// Yes still works with no list shown, returning RESULT_OK and finishing.
		activity.findViewById(R.id.btnYes).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}

/*
 * Calls loadApps on the ExitActivity given at construction for each broadcast it receives, without
 * reading the intent, so which broadcasts trigger a reload depends on the filter it is registered
 * with.
 */
package com.ralviria.photocutpaste.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralviria.photocutpaste.Activities.ExitActivity;

/**
 * Reloads the exit screen's apps when the connectivity changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver
{
	private ExitActivity exitActivity;

	public NetworkChangeReceiver(ExitActivity exitActivity)
	{
		this.exitActivity = exitActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		exitActivity.loadApps();
	}
}

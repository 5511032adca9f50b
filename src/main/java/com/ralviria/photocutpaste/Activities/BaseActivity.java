/*
 * Window helpers for the screens that extend this class. Subclasses call initBaseLayout and
 * initBaseFeatures from onCreate, and call afterStartActivity straight after each startActivity.
 */
package com.ralviria.photocutpaste.Activities;

import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Window set-up shared by the screens.
 */
public class BaseActivity extends AppCompatActivity
{

	/**
	 * Shows the screen full screen.
	 */
	protected void initBaseLayout()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Keeps the screen on.
	 */
	protected void initBaseFeatures()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Fades between the screens after a start.
	 */
	protected void afterStartActivity()
	{
		// This affects only the transition just started, so calling it anywhere but right after
		// startActivity gives no fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}

/*
 * Robolectric tests of the start screen's flow. They cover the picker intent, a cancelled pick and
 * then a real one decoded from a PNG written to the cache dir, the exit screen's result after
 * back, and which screens finish on back.
 */
package com.ralviria.photocutpaste.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.ralviria.photocutpaste.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{

	@Test
	public void pickedImageOpensCropScreen() throws Exception
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.tv_Pick_Photo).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// Cleared first, so the assertion below proves that a cancel leaves the field untouched.
		MainActivity.selectedBitmap = null;
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(MainActivity.selectedBitmap);
		assertNull(shadow.getNextStartedActivity());

		// A real 4×3 red PNG on disk gives the content resolver a file URI it can open.
		File file = new File(activity.getCacheDir(), "photo.png");
		Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(4, MainActivity.selectedBitmap.getWidth());
		assertEquals(Color.RED, MainActivity.selectedBitmap.getPixel(2, 1));
		// Only the successful pick starts the crop screen.
		assertEquals(CropImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOpensExitScreenWhoseYesClosesTheApp()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		activity.onBackPressed();
		Intent exit = shadow.getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

		// A cancel from the exit screen keeps the app open; only RESULT_OK finishes it.
		shadow.receiveResult(exit, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		shadow.receiveResult(exit, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesEachScreenButTheExitScreen()
	{
		// The crop screen paints this static bitmap, so it is set before the screens launch.
		MainActivity.selectedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		CropImageActivity.isCropMode = false;
		Activity[] screens = { Robolectric.setupActivity(CropImageActivity.class),
				Robolectric.setupActivity(EraseImageActivity.class),
				Robolectric.setupActivity(ImageEditingActivity.class) };
		for (Activity screen : screens)
		{
			screen.onBackPressed();
			// Using the class name as the message shows which screen failed to finish.
			assertTrue(screen.getLocalClassName(), screen.isFinishing());
		}
		ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
		exit.onBackPressed();
		// Back on the exit screen is expected to leave it open.
		assertFalse(exit.isFinishing());
	}
}

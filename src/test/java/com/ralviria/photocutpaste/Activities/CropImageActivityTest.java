/*
 * Robolectric tests of the crop screen over a 40×30 opaque red photo. Rotate and flip are checked
 * through the container's rotation and the buttons' background colours. Done and a traced cut are
 * checked through the erase screen each one starts: the test builds that screen from the captured
 * intent and reads its static baseBitmap.
 */
package com.ralviria.photocutpaste.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralviria.photocutpaste.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest
{
	private CropImageActivity activity;
	private FrameLayout container;

	@Before
	public void setUp()
	{
		// Set before the crop screen launches, because its overlay paints this static bitmap.
		MainActivity.selectedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		MainActivity.selectedBitmap.eraseColor(Color.RED);
		activity = Robolectric.setupActivity(CropImageActivity.class);
		container = activity.findViewById(R.id.main_Frm_Crop);
	}

	private int colorOf(int id)
	{
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void rotateTurnsAFurther90DegreesEachTap()
	{
		int orange = activity.getResources().getColor(R.color.orangee);
		// Rotation adds up rather than wrapping: the four taps expect 90, 180, 270 and then 360,
		// not 0.
		for (int turn = 1; turn <= 4; turn++)
		{
			activity.findViewById(R.id.ll_Rotate).performClick();
			assertEquals(90f * turn, container.getRotation(), 0f);
		}
		assertEquals(orange, colorOf(R.id.ll_Rotate));
		assertEquals(activity.getResources().getColor(R.color.colorPrimary), colorOf(R.id.ll_Flip));
	}

	@Test
	public void flipTogglesTheMirror()
	{
		activity.findViewById(R.id.ll_Flip).performClick();
		assertEquals(180f, container.getRotationY(), 0f);
		assertEquals(activity.getResources().getColor(R.color.orangee), colorOf(R.id.ll_Flip));
		activity.findViewById(R.id.ll_Flip).performClick();
		// The modulo accepts either 0 or 360 after the second flip.
		assertEquals(0f, container.getRotationY() % 360, 0f);
	}

	@Test
	public void doneOpensEraseScreenWithWholePicture()
	{
		activity.findViewById(R.id.iv_Done_Image_Croping).performClick();
		Bitmap base = openedEraseBase();
		// Guards against a container that was never laid out, where both sizes would be 0 and the
		// equalities below would hold trivially.
		assertTrue(container.getWidth() > 0);
		assertEquals(container.getWidth(), base.getWidth());
		assertEquals(container.getHeight(), base.getHeight());
		// A red pixel at (1,1) shows the whole picture was kept, with nothing cut away.
		assertEquals(Color.RED, base.getPixel(1, 1));
	}

	@Test
	public void tracedOutlineKeepsInsideOrOutside()
	{
		activity.findViewById(R.id.ll_Crop).performClick();
		// Runs the work posted to the main looper, so the toast and the overlay exist before they
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Crop image with fingure touch", ShadowToast.getTextOfLatestToast());
		View overlay = container.getChildAt(0);
		assertTrue(overlay instanceof CropOverlayView);
		int w = overlay.getWidth();
		int h = overlay.getHeight();

		// An open outline: a rectangle in the middle whose last side is left to the cut.
		Bitmap inside = cut(overlay, DialogInterface.BUTTON_POSITIVE);
		// The rectangle spans w/4 to 3w/4 and h/4 to 3h/4. The centre lies inside it, while (w/8,
		// h/4) lies to its left and (w-2, h-2) lies near the bottom-right corner, both outside.
		assertEquals(w, inside.getWidth());
		assertEquals(Color.RED, inside.getPixel(w / 2, h / 2));
		assertEquals(0, Color.alpha(inside.getPixel(w / 8, h / 4)));
		assertEquals(0, Color.alpha(inside.getPixel(w - 2, h - 2)));

		// Tracing the same overlay again works because each ACTION_DOWN clears the earlier points.
		Bitmap outside = cut(overlay, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, Color.alpha(outside.getPixel(w / 2, h / 2)));
		assertEquals(Color.RED, outside.getPixel(w / 8, h / 4));
		assertEquals(Color.RED, outside.getPixel(w - 2, h - 2));
	}

	private Bitmap cut(View overlay, int button)
	{
		int w = overlay.getWidth();
		int h = overlay.getHeight();
		touch(overlay, MotionEvent.ACTION_DOWN, w / 4, h / 4);
		touch(overlay, MotionEvent.ACTION_MOVE, w * 3 / 4, h / 4);
		touch(overlay, MotionEvent.ACTION_MOVE, w * 3 / 4, h * 3 / 4);
		// The up lands on the fourth corner, so the left side back to (w/4, h/4) is never traced.
		touch(overlay, MotionEvent.ACTION_UP, w / 4, h * 3 / 4);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return openedEraseBase();
	}

	private void touch(View view, int action, float x, float y)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private Bitmap openedEraseBase()
	{
		// getNextStartedActivity consumes the intent it returns, so each call sees the next screen
		// started.
		Intent erase = shadowOf(activity).getNextStartedActivity();
		assertEquals(EraseImageActivity.class.getName(), erase.getComponent().getClassName());
		Robolectric.buildActivity(EraseImageActivity.class, erase).setup();
		return EraseImageActivity.baseBitmap;
	}
}

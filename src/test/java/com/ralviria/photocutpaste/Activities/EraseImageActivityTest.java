/*
 * Robolectric tests of the erase screen over a 20×20 opaque blue photo, with crop mode off and a
 * 200×200 crop size set in CropImageActivity's statics before launch. Each stroke runs along one
 * row. Results are read from the static resultBitmap at column 100 after Done, from drawn frames,
 * and from the PNG the editing screen saves.
 */
package com.ralviria.photocutpaste.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralviria.photocutpaste.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EraseImageActivityTest
{
	private EraseImageActivity activity;

	@Before
	public void setUp()
	{
		MainActivity.selectedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		MainActivity.selectedBitmap.eraseColor(Color.BLUE);
		CropImageActivity.isCropMode = false;
		// The saved PNG's expected width of 200 comes from these values.
		CropImageActivity.cropWidth = 200;
		CropImageActivity.cropHeight = 200;
		activity = Robolectric.setupActivity(EraseImageActivity.class);
	}

	private void click(int id)
	{
		activity.findViewById(id).performClick();
		drawFrame();
	}

	/** Draws the screen once, as the device does after a change; Robolectric draws none itself. */
	private Bitmap drawFrame()
	{
		// Posted work runs first, so the frame shows every change made so far.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(frame));
		return frame;
	}

	/** A finger stroke across the picture at height y. */
	private void stroke(int y)
	{
		View eraseView = ((FrameLayout) activity.findViewById(R.id.main_Frm_Erase)).getChildAt(0);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
		{
			// x runs 20, 80, 140 and 200 over the four events, so at height y the stroke crosses x
			// = 100, the column alphaAt reads.
			eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 20 + i * 60, y, 0));
		}
		drawFrame();
	}

	private int alphaAt(int y)
	{
		return Color.alpha(EraseImageActivity.resultBitmap.getPixel(100, y));
	}

	@Test
	public void erasedStrokeShowsInTheSavedResult()
	{
		click(R.id.ll_Erase);
		stroke(100);
		// The view's position in the window maps picture point (100, 100) onto the drawn frame;
		// the checks treat view pixels and frame pixels as 1:1 after this offset.
		int[] at = new int[2];
		((FrameLayout) activity.findViewById(R.id.main_Frm_Erase)).getChildAt(0).getLocationInWindow(at);
		Bitmap screen = drawFrame();
		assertTrue(screen.getPixel(at[0] + 100, at[1] + 100) != Color.BLUE);
		// 60 px below the stroke, the frame still shows the blue photo.
		assertEquals(Color.BLUE, screen.getPixel(at[0] + 100, at[1] + 160));
		click(R.id.iv_Done);
		// Done built resultBitmap: the stroked row is fully transparent, while y = 160 stays
		// opaque.
		assertEquals(0, alphaAt(100));
		assertEquals(255, alphaAt(160));

		ShadowActivity shadow = shadowOf(activity);
		Intent editing = shadow.getNextStartedActivity();
		assertEquals(ImageEditingActivity.class.getName(), editing.getComponent().getClassName());
		ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, editing).setup().get();
		ImageView shown = editor.findViewById(R.id.iv_Result);
		assertEquals(EraseImageActivity.resultBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

		editor.findViewById(R.id.tv_Save).performClick();
		File[] saved = editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		// Exactly one file is expected, from this test's single save.
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(200, png.getWidth());
		assertEquals(0, Color.alpha(png.getPixel(100, 100)));
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// Passing the editor's RESULT_OK back must finish the erase screen as well.
		shadow.receiveResult(editing, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sizeWidensAndOffsetRaisesTheErasedBand()
	{
		click(R.id.ll_Size);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_Brush_Size).getVisibility());
		((SeekBar) activity.findViewById(R.id.seek_Erase_Size)).setProgress(60);
		click(R.id.ll_Offset);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_Brush_Size).getVisibility());
		((SeekBar) activity.findViewById(R.id.seek_offset)).setProgress(50);
		click(R.id.ll_Erase);
		stroke(150);
		click(R.id.iv_Done);
		// With size 60 and offset 50, a finger at y = 150 is expected to erase a band centred 50
		// px higher, at y = 100, that fades out by y = 130 and leaves y = 150 nearly opaque.
		assertEquals(0, alphaAt(100));
		assertTrue(alphaAt(130) < 64);
		assertTrue(alphaAt(150) > 200);
	}

	@Test
	public void zoomAndResetLeaveThePictureWhole()
	{
		click(R.id.ll_Zoom);
		stroke(100);
		click(R.id.iv_Done);
		// A stroke made in zoom mode erases nothing.
		assertEquals(255, alphaAt(100));

		click(R.id.ll_Erase);
		stroke(100);
		click(R.id.ll_Reset);
		click(R.id.iv_Done);
		// Reset restores the pixels erased before it.
		assertEquals(255, alphaAt(100));
	}
}

/*
 * A view that paints the picked photo stretched to its own bounds and draws the finger's trace
 * over it as a yellow line. Each touch adds to the static points list: a down clears the list,
 * moves extend it, and an up ends the trace and opens a dialog. The choice goes into
 * CropImageActivity's static flags before openEraseScreen runs, so the next screen reads both the
 * choice and the points from shared state.
 */
package com.ralviria.photocutpaste.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the selected photo at this view's size and lets the finger trace the outline to cut.
 */
public class CropOverlayView extends View
{

	/**
	 * The traced outline in view coordinates, read by EraseImageActivity.prepareBaseBitmap.
	 */
	public static ArrayList<Point> points = new ArrayList<Point>();

	private Paint linePaint;

	public CropOverlayView(Context context)
	{
		super(context);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.YELLOW);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5f);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A null source rectangle takes the whole bitmap and scales it to fill the view, so the
		// stored points are in view pixels, not photo pixels.
		canvas.drawBitmap(MainActivity.selectedBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);

		Path path = new Path();
		for (int i = 0; i < points.size(); i++)
		{
			if (i == 0)
			{
				path.moveTo(points.get(i).x, points.get(i).y);
			}
			else
			{
				path.lineTo(points.get(i).x, points.get(i).y);
			}
		}
		// The path is never closed, so the line from the last point back to the first isn't drawn;
		// a trace from (10,10) to (30,10) to (30,30) shows only two sides.
		canvas.drawPath(path, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Point point = new Point((int) event.getX(), (int) event.getY());
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// A new trace starts.
				points.clear();
				points.add(point);
				break;

			case MotionEvent.ACTION_MOVE:
				points.add(point);
				break;

			case MotionEvent.ACTION_UP:
				points.add(point);
				askWhatToKeep();
				break;
		}
		invalidate();
		// Returning true claims the gesture at ACTION_DOWN, so this view goes on receiving the
		// moves and the up.
		return true;
	}

	/**
	 * Asks whether the inside or the outside of the outline is kept, then opens the erase screen.
	 */
	private void askWhatToKeep()
	{
		new AlertDialog.Builder(getContext())
				.setMessage("Keep the inside or the outside of the outline?")
				.setPositiveButton("Inside", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						cut(true);
					}
				})
				.setNegativeButton("Outside", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						cut(false);
					}
				})
				.show();
	}

	private void cut(boolean inside)
	{
		// Both flags are set before openEraseScreen because that call starts the screen that reads
		// them.
		CropImageActivity.keepInside = inside;
		CropImageActivity.isCropMode = true;
		((CropImageActivity) getContext()).openEraseScreen();
	}
}

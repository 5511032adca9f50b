/*
 * Builds a base bitmap from MainActivity.selectedBitmap at the size CropImageActivity recorded,
 * optionally keeping only the inside or the outside of the traced crop path, and lets the user rub
 * parts of it away with a finger. EraseView owns a screen-sized mask bitmap and keeps every eraser
 * stroke. Each redraw copies the base bitmap onto the mask and replays all strokes in CLEAR mode,
 * so erased pixels become transparent. Buttons choose erasing, a non-erasing touch mode, brush
 * size and a vertical touch offset, and Reset swaps in a fresh EraseView. Done copies the mask
 * into resultBitmap and opens ImageEditingActivity; a successful result from it finishes this
 * screen with RESULT_OK.
 */
package com.ralviria.photocutpaste.Activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralviria.photocutpaste.R;
import com.ralviria.photocutpaste.touch.NullTouchListener;

import java.util.ArrayList;

/**
 * This is used to erase the unwanted area from image.
 * 
 */
public class EraseImageActivity extends AppCompatActivity implements View.OnClickListener
{
	// To initialize xml elements.
	private FrameLayout canvasContainer;
	private ImageView backView;
	private ImageView doneView;
	private LinearLayout resetButton;
	private LinearLayout eraseButton;
	private LinearLayout zoomButton;
	private LinearLayout sizeButton;
	private LinearLayout offsetButton;
	private LinearLayout brushSizeLayout;
	private LinearLayout offsetLayout;
	private SeekBar brushSizeSeekBar;
	private SeekBar offsetSeekBar;

	/**
	 * The image the strokes erase from. prepareBaseBitmap sets it once, and it is redrawn onto the
	 * mask on every frame.
	 */
	public static Bitmap baseBitmap;
	/**
	 * Eraser stroke width in pixels. The seek bar maps progress p to p + 20. The value 55 is also
	 * one of the sizes onDraw checks when sizing the brush outline.
	 */
	int brushSize = 55;
	/**
	 * Pixels subtracted from each touch y, so the eraser works above the finger rather than under
	 * it.
	 */
	int offsetY = 0;

	/**
	 * Output passed on through this static field. It has the base bitmap's size and is filled from
	 * the mask on Done.
	 */
	public static Bitmap resultBitmap;
	/**
	 * Screen-sized and created by each EraseView. Done reads the mask of whichever view is
	 * current.
	 */
	Bitmap maskBitmap;
	EraseView eraseView;
	/**
	 * Paint of the stroke being drawn. EraseView replaces it after every stroke, so earlier
	 * strokes keep their own width.
	 */
	Paint eraserPaint;
	/**
	 * Draws the brush outline. It is yellow while a touch is in progress and transparent once the
	 * stroke ends.
	 */
	Paint strokePaint;

	/**
	 * This method is used to initialize xml elements.
	 */
	private void setupViews()
	{
		prepareBaseBitmap();

		canvasContainer = findViewById(R.id.main_Frm_Erase);

		eraseView = new EraseView(EraseImageActivity.this);
		// Clears the touch listener the constructor installed, so nothing is erased until Erase is
		// tapped.
		eraseView.setTouchMode("");
		canvasContainer.addView(eraseView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		backView = findViewById(R.id.iv_Back);
		backView.setOnClickListener(this);
		doneView = findViewById(R.id.iv_Done);
		doneView.setOnClickListener(this);

		resetButton = findViewById(R.id.ll_Reset);
		resetButton.setOnClickListener(this);

		eraseButton = findViewById(R.id.ll_Erase);
		eraseButton.setOnClickListener(this);

		zoomButton = findViewById(R.id.ll_Zoom);
		zoomButton.setOnClickListener(this);

		sizeButton = findViewById(R.id.ll_Size);
		sizeButton.setOnClickListener(this);

		offsetButton = findViewById(R.id.ll_Offset);
		offsetButton.setOnClickListener(this);

		brushSizeLayout = findViewById(R.id.ll_Brush_Size);
		offsetLayout = findViewById(R.id.ll_Seek_Offset);

		brushSizeSeekBar = findViewById(R.id.seek_Erase_Size);
		brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				// For example, progress 0 gives a 20-pixel brush and progress 35 gives the default
				// 55.
				brushSize = progress + 20;
			}
		});

		offsetSeekBar = findViewById(R.id.seek_offset);
		offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				offsetY = progress;
			}
		});
	}

	/**
	 * This method is used to create base bitmap to apply erase to changes.
	 */
	private void prepareBaseBitmap()
	{
		// Crop mode needs CropOverlayView.points to hold at least one point and keepInside to be
		// set, because both are read without checks.
		if (CropImageActivity.isCropMode)
		{
			Bitmap bitmap = Bitmap.createScaledBitmap(MainActivity.selectedBitmap,
					CropImageActivity.cropWidth, CropImageActivity.cropHeight,
					true);
			Bitmap alteredBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), bitmap.getConfig());
			Canvas canvas = new Canvas(alteredBitmap);

			Paint paint = new Paint();
			paint.setAntiAlias(true);

			// The path starts at the first traced point. Filled with the default style, it
			// covers the traced outline closed back to that point.
			Path path = new Path();
			path.moveTo(CropOverlayView.points.get(0).x, CropOverlayView.points.get(0).y);

			for (int i = 0; i < CropOverlayView.points.size(); i++)
			{
				path.lineTo(CropOverlayView.points.get(i).x,
						CropOverlayView.points.get(i).y);
			}

			// The traced area is painted opaque with the default fill paint, forming the shape
			// that the next draw is composited against.
			canvas.drawPath(path, paint);

			// With SRC_IN the bitmap survives only where the path was painted, which keeps the
			// traced area. With SRC_OUT only pixels outside the path survive. In both cases the
			// rest is transparent.
			if (CropImageActivity.keepInside)
			{
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			}
			else
			{
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			}

			canvas.drawBitmap(bitmap, 0, 0, paint);
			baseBitmap = alteredBitmap;
		}
		else
		{
			// Without crop mode the whole image is scaled to the recorded size with no clipping.
			baseBitmap = Bitmap.createScaledBitmap(MainActivity.selectedBitmap,
					CropImageActivity.cropWidth, CropImageActivity.cropHeight,
					true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// Passing RESULT_OK back lets the crop screen close as well, unwinding the whole
			// chain.
			if (requestCode == 111)
			{
				setResult(RESULT_OK);
				finish();
			}

		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_Back:
				finish();
				break;

			case R.id.iv_Done:
				// The mask is screen-sized but the result takes the base bitmap's size, so drawing
				// at 0,0 keeps only the top-left region the image occupies. For example, a 700 by
				// 500 result is cut from a 1080 by 1920 mask.
				resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(),
						baseBitmap.getHeight(), baseBitmap.getConfig());
				new Canvas(resultBitmap).drawBitmap(maskBitmap, 0, 0, null);
				Intent intent = new Intent(EraseImageActivity.this,
						ImageEditingActivity.class);
				// Uses the same request code that onActivityResult checks, so this screen finishes
				// when the editor reports success.
				startActivityForResult(intent, 111);
				break;

			case R.id.ll_Reset:
				resetButton.setBackgroundColor(getResources().getColor(
						R.color.orangee));
				eraseButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				zoomButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				sizeButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				offsetButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
			
				// A new EraseView builds a new mask and an empty stroke list, so all erasing is
				// undone. The touch mode also falls back to none.
				canvasContainer.removeView(eraseView);
				eraseView = new EraseView(EraseImageActivity.this);
				eraseView.setTouchMode("");
				canvasContainer.addView(eraseView);
				break;

			case R.id.ll_Erase:
				resetButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				eraseButton.setBackgroundColor(getResources().getColor(
						R.color.orangee));
				zoomButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				sizeButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				offsetButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				// Only the "true" mode routes touches to EraseView.onTouch.
				eraseView.setTouchMode("true");
				break;

			case R.id.ll_Zoom:
				resetButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				eraseButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				zoomButton.setBackgroundColor(getResources().getColor(
						R.color.orangee));
				sizeButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				offsetButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				// Touches go to NullTouchListener instead, so EraseView.onTouch no longer records
				// strokes.
				eraseView.setTouchMode("false");
				break;

			case R.id.ll_Size:
				resetButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				eraseButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				zoomButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				sizeButton.setBackgroundColor(getResources().getColor(
						R.color.orangee));
				offsetButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				// Size and Offset each show their own seek bar panel and hide the other one.
				brushSizeLayout.setVisibility(View.VISIBLE);
				offsetLayout.setVisibility(View.GONE);
				break;

			case R.id.ll_Offset:
				resetButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				eraseButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				zoomButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				sizeButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				offsetButton.setBackgroundColor(getResources().getColor(
						R.color.orangee));
				brushSizeLayout.setVisibility(View.GONE);
				offsetLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erase_image);

		setupViews();
	}

	/**
	 * An image view that both displays and edits the mask. Its constructor points the activity's
	 * maskBitmap, eraserPaint and strokePaint fields at new objects.
	 */
	public class EraseView extends ImageView implements View.OnTouchListener
	{
		Paint defaultPaint = new Paint();
		// Strokes drawn onto the mask
		private ArrayList<Stroke> strokes = new ArrayList<Stroke>();

		private ArrayList<Stroke> undoStrokes = new ArrayList<Stroke>();

		String touchMode = "";
		private Canvas maskCanvas;
		private Paint bitmapPaint;
		private Path currentPath;
		private int strokeId;
		private float lastX, lastY;
		private boolean touched = false;
		private Canvas tempCanvas;

		public EraseView(Context context)
		{
			super(context);

			setFocusable(true);
			setFocusableInTouchMode(true);

			DisplayMetrics displayMetrics = context.getResources()
					.getDisplayMetrics();
			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;

			this.setOnTouchListener(this);

			// Sized to the display rather than to the base bitmap, so the mask covers the whole
			// view whatever the image size.
			maskBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);

			bitmapPaint = new Paint(Paint.DITHER_FLAG);

			eraserPaint = new Paint();
			eraserPaint.setAntiAlias(true);
			eraserPaint.setDither(true);
			eraserPaint.setColor(Color.TRANSPARENT);
			eraserPaint.setStyle(Paint.Style.STROKE);
			eraserPaint.setStrokeJoin(Paint.Join.ROUND);
			eraserPaint.setStrokeCap(Paint.Cap.ROUND);
			eraserPaint.setStrokeWidth(brushSize);
			// A blur radius of 10 softens the stroke edges. With CLEAR, the colour and alpha are
			// ignored and any covered pixel becomes fully transparent.
			eraserPaint.setMaskFilter(new BlurMaskFilter(10,
					BlurMaskFilter.Blur.NORMAL));
			eraserPaint.setAlpha(0);
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

			strokePaint = new Paint();
			strokePaint.setDither(true);
			strokePaint.setColor(Color.TRANSPARENT);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setAntiAlias(true);
			strokePaint.setStrokeWidth(5f);

			maskCanvas = new Canvas();
			maskCanvas.setBitmap(maskBitmap);

			currentPath = new Path();
			// The list always ends with the stroke whose path is currentPath. ACTION_DOWN reuses
			// that stroke, and ACTION_UP appends the next empty one.
			strokes.add(new Stroke(currentPath, strokeId, eraserPaint));

			tempCanvas = new Canvas();
		}

		private void finishStroke()
		{
			// Ends the curve at the last touch point, because moveStroke only reaches the
			// midpoints.
			currentPath.lineTo(lastX, lastY);
			currentPath = new Path();
			// A fresh Paint per stroke keeps earlier strokes' widths fixed. Its width stays unset
			// until the next touch, while its path is still empty.
			eraserPaint = new Paint();
			eraserPaint.setAntiAlias(true);
			eraserPaint.setDither(true);
			eraserPaint.setColor(Color.TRANSPARENT);
			eraserPaint.setStyle(Paint.Style.STROKE);
			eraserPaint.setStrokeJoin(Paint.Join.ROUND);
			eraserPaint.setStrokeCap(Paint.Cap.ROUND);
			eraserPaint.setAlpha(0);
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			eraserPaint.setMaskFilter(new BlurMaskFilter(10,
					BlurMaskFilter.Blur.NORMAL));
			strokes.add(new Stroke(currentPath, strokeId, eraserPaint));
			// Hides the brush outline until the next touch turns it yellow.
			strokePaint.setColor(Color.TRANSPARENT);
		}

		// Starts a new stroke at the touch point and remembers it as the last
		// position.
		private void startStroke(float x, float y)
		{
			// Resetting the path instead of replacing it keeps it the same object already stored
			// as the last stroke.
			currentPath.reset();
			currentPath.moveTo(x, y);
			lastX = x;
			lastY = y;
		}

		private void moveStroke(float x, float y)
		{
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);

			if (dx >= 0 || dy >= 0)
			{
				// Smooths the line by using the previous point as the control point and ending at
				// the midpoint. For example, from (100,100) a touch at (120,110) ends the curve at
				// (110,105).
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2,
						(y + lastY) / 2);
				lastX = x;
				lastY = y;
			}

		}

		// Applies the eraser strokes to the mask, then draws it
		@Override
		protected void onDraw(Canvas canvas)
		{
			// Draw baseBitmap so maskBitmap can be erased (see below)
			maskCanvas.drawBitmap(baseBitmap, 0, 0, bitmapPaint);

			// Iterate through each stroke and draw it
			for (Stroke stroke : strokes)
			{
				// All strokes must be replayed on each frame because the base copy above restores
				// every erased pixel, so the drawing cost grows with the number of strokes.
				maskCanvas.drawPath(stroke.getPath(), stroke.getPaint());
			}
			// Draw the mask once the strokes have erased it, and the brush outline over it
			canvas.drawBitmap(maskBitmap, 0, 0, null);
			// Outline radius: 80 gives 42, 55 gives 28, and any other size s gives s - 18, so 20
			// gives 2. The circle is centred on the last touch point, which already includes the
			// offset.
			if (brushSize == 80)
			{
				canvas.drawCircle(lastX, lastY, brushSize - 38, strokePaint);
			}
			else if (brushSize == 55)
			{
				canvas.drawCircle(lastX, lastY, brushSize - 27, strokePaint);
			}
			else
			{
				canvas.drawCircle(lastX, lastY, brushSize - 18, strokePaint);
			}
		}

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			touched = true;

			float x = event.getX();
			float y = event.getY() - offsetY;

			// The width is set on every event, so a seek bar change takes effect from the next
			// touch.
			eraserPaint.setStrokeWidth(brushSize);

			strokePaint.setColor(Color.YELLOW);
			switch (event.getAction())
			{

				case MotionEvent.ACTION_DOWN:
					startStroke(x, y);
					invalidate();
					break;

				case MotionEvent.ACTION_MOVE:
					moveStroke(x, y);
					invalidate();
					break;

				case MotionEvent.ACTION_UP:
					finishStroke();
					invalidate();
					break;
			}
			// Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
			return true;
		}

		/**
		 * Any value other than "true" or "false" removes the listener. That is the state after
		 * setupViews and after Reset.
		 */
		public void setTouchMode(String touchMode)
		{
			this.touchMode = touchMode;
			if (touchMode.equals("true"))
			{
				this.setOnTouchListener(this);
			}
			else if (touchMode.equals("false"))
			{
				this.setOnTouchListener(new NullTouchListener());
			}
			else
			{
				this.setOnTouchListener(null);
			}
		}

		class Stroke
		{
			private Path path;
			private int strokeSize;
			private Paint paint;

			public Stroke(Path path, int strokeSize, Paint paint)
			{
				this.path = path;
				this.strokeSize = strokeSize;
				this.paint = paint;
			}

			public Path getPath()
			{
				return path;
			}

			public Paint getPaint()
			{
				return paint;
			}

		}
	}

}

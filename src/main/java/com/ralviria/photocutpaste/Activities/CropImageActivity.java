/*
 * Shows the bitmap held in MainActivity.selectedBitmap inside a frame container and lets the user
 * flip it, turn it in quarter steps, or replace the picture with a finger-drawn crop overlay. Its
 * public static fields carry data to EraseImageActivity, which reads cropWidth, cropHeight,
 * isCropMode and keepInside when it builds its base bitmap. Done records the container's measured
 * size before opening the erase screen with request code 111. A successful result from that screen
 * closes this one too and passes RESULT_OK up the chain.
 */
package com.ralviria.photocutpaste.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralviria.photocutpaste.R;

/**
 * This is used to crop image
 * 
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener
{

	// Initialize XML Elements.
	private ImageView backView;
	private ImageView doneView;
	private LinearLayout cropButton;
	private LinearLayout flipButton;
	private LinearLayout rotateButton;

	/**
	 * Target size in pixels that the erase screen scales the selected bitmap to. initViews sets
	 * 700 by 500, and Done or Crop replaces it with the container's on-screen size.
	 */
	public static int cropWidth = 500;
	public static int cropHeight = 500;

	private FrameLayout cropContainer;
	private ImageView beforeCropView;
	/**
	 * A boxed flag that the erase screen unboxes, so it must hold a value before that screen
	 * starts. False there means the whole scaled bitmap is used with no path clipping.
	 */
	public static Boolean isCropMode;
	private CropOverlayView cropOverlay; // it is used to crop the image finger
											// touch.
	public static Boolean keepInside;

	/**
	 * Position in the rotate cycle, from 1 to 4. Each Rotate tap applies the angle for the current
	 * step and moves to the next, wrapping from 4 back to 1.
	 */
	private int rotationStep = 1;
	private boolean isUnflipped = true;


	/**
	 * To initialize layout elements.
	 * 
	 */
	private void initViews()
	{
		// overlay used for freehand crop
		cropOverlay = new CropOverlayView(CropImageActivity.this);

		cropContainer = findViewById(R.id.main_Frm_Crop);

		beforeCropView = findViewById(R.id.iv_ImageViewBeforeCrop);

		beforeCropView.setImageBitmap(MainActivity.selectedBitmap);

		cropHeight = 500;

		cropWidth = 700;

		cropContainer.removeView(cropOverlay);

		backView = findViewById(R.id.iv_Back_Image_Croping);
		backView.setOnClickListener(this);

		doneView = findViewById(R.id.iv_Done_Image_Croping);
		doneView.setOnClickListener(this);

		cropButton = findViewById(R.id.ll_Crop);
		cropButton.setOnClickListener(this);

		flipButton = findViewById(R.id.ll_Flip);
		flipButton.setOnClickListener(this);

		rotateButton = findViewById(R.id.ll_Rotate);
		rotateButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 111 is the erase screen, so a successful result there closes this screen too
		// and passes RESULT_OK back to its own caller.
		if (resultCode == RESULT_OK)
		{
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

		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_Back_Image_Croping:
				finish();
				break;

			case R.id.iv_Done_Image_Croping:

				// The container's current pixel size becomes the scale target, so the erase screen
				// works on the image at the size shown here. For example, a 1080 by 1200 container
				// gives a 1080 by 1200 base bitmap.
				cropHeight = cropContainer.getHeight();

				cropWidth = cropContainer.getWidth();

				isCropMode = false;

				openEraseScreen();
				break;

			case R.id.ll_Crop:
				cropButton.setBackgroundColor(getResources().getColor(
						R.color.orangee));
				flipButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				rotateButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));

				Toast.makeText(getApplicationContext(),
						"Crop image with fingure touch", Toast.LENGTH_LONG)
						.show();
				cropHeight = cropContainer.getHeight();
				cropWidth = cropContainer.getWidth();

				cropContainer.removeView(cropOverlay);
				cropOverlay = new CropOverlayView(CropImageActivity.this);
				cropOverlay.setVisibility(View.VISIBLE);

				// The image view, or the last overlay, is swapped out for a freshly built overlay
				// on every Crop tap.
				cropContainer.removeView(beforeCropView);
				cropContainer.addView(cropOverlay);
				break;

			case R.id.ll_Flip:
				cropButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				flipButton.setBackgroundColor(getResources().getColor(
						R.color.orangee));
				rotateButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				if (isUnflipped){
					// Turning 180 degrees about the vertical axis mirrors the view. The next tap
					// sets 360, which looks the same as no flip.
					cropContainer.setRotationY(180);
					isUnflipped = false;
				}
				else{
					cropContainer.setRotationY(360);
					isUnflipped = true;
				}

				break;
			case R.id.ll_Rotate:
				cropButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				flipButton.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary));
				rotateButton.setBackgroundColor(getResources().getColor(
						R.color.orangee));

				if (rotationStep == 1)
				{
					// Angles are set, not added, so after 270 the fourth tap's 360 returns the
					// picture to its starting orientation.
					cropContainer.setRotation(90);
					rotationStep = 2;
				}
				else if (rotationStep == 2)
				{
					cropContainer.setRotation(180);
					rotationStep = 3;
				}
				else if (rotationStep == 3)
				{
					cropContainer.setRotation(270);
					rotationStep = 4;
				}
				else if (rotationStep == 4)
				{
					cropContainer.setRotation(360);
					rotationStep = 1;
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls need it.
		setContentView(R.layout.activity_crop_image);
		initBaseLayout();
		initBaseFeatures();
		initViews();
	}


	/**
	 * Start new activity to erase image.
	 */
	public void openEraseScreen()
	{
		Intent intent = new Intent(CropImageActivity.this,
				EraseImageActivity.class);
		startActivityForResult(intent, 111);
		afterStartActivity();
	}

}

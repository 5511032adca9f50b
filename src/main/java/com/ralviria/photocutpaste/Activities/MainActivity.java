/*
 * Start screen of the flow. The pick view opens the system content picker for images; a picked
 * photo is decoded into the static selectedBitmap, which later screens read, and then the crop
 * screen starts with a fade. Back doesn't close this screen: it opens the exit screen for a
 * result, and only a RESULT_OK from there finishes it.
 */
package com.ralviria.photocutpaste.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralviria.photocutpaste.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Start screen: picks the photo to cut.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{

	// Request codes of the picker and the exit screen.
	private static final int PICK_IMAGE = 1;
	private static final int EXIT = 2;

	/**
	 * The picked photo, read by the crop and erase screens.
	 */
	public static Bitmap selectedBitmap;

	private TextView pickButton;

	/**
	 * To initialize layout elements.
	 */
	private void initViews()
	{
		pickButton = findViewById(R.id.tv_Pick_Photo);
		pickButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or a No on the exit screen changes nothing.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == PICK_IMAGE)
			{
				try
				{
					InputStream in = getContentResolver().openInputStream(data.getData());
					// The whole photo is decoded at full size into the shared field, replacing any
					// earlier bitmap.
					selectedBitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// When opening the stream fails, no crop screen starts and selectedBitmap
					// keeps its old value.
					return;
				}
				startActivity(new Intent(MainActivity.this, CropImageActivity.class));
				afterStartActivity();
			}
			else if (requestCode == EXIT)
			{
				finish();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is never called, so back alone can't finish this screen.
		startActivityForResult(new Intent(MainActivity.this, ExitActivity.class), EXIT);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initBaseLayout();
		initBaseFeatures();
		initViews();
	}
}

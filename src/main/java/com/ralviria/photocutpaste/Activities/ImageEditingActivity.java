/*
 * Shows EraseImageActivity's static resultBitmap and, when the save view is tapped, writes it as a
 * PNG to the app's external pictures folder. A successful save shows the path in a toast, sets
 * RESULT_OK and finishes. A failed write shows a toast and leaves the screen open with no result
 * set.
 */
package com.ralviria.photocutpaste.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.photocutpaste.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the erased result and saves it.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener
{

	private ImageView resultView;
	private TextView saveButton;

	/**
	 * Writes the result as a PNG file and returns RESULT_OK, which closes the erase and crop
	 * screens too.
	 */
	private void saveImage()
	{
		// The millisecond timestamp in the name, as in cut_<millis>.png, keeps one save from
		// replacing another.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"cut_" + System.currentTimeMillis() + ".png");
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 is ignored and the erased areas keep their
			// transparency.
			EraseImageActivity.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(getApplicationContext(), "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		// Only the save view has this listener, so every click that reaches here is a save.
		saveImage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editing);

		resultView = findViewById(R.id.iv_Result);
		resultView.setImageBitmap(EraseImageActivity.resultBitmap);

		saveButton = findViewById(R.id.tv_Save);
		saveButton.setOnClickListener(this);
	}
}

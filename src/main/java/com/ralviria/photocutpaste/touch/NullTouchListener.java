/*
 * Returns true for every event, so the view's own onTouchEvent never sees a touch.
 */
package com.ralviria.photocutpaste.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch and does nothing with it.
 */
public class NullTouchListener implements View.OnTouchListener
{

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}
}

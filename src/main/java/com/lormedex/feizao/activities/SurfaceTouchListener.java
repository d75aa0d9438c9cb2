/*
 * Forwards every touch on the video to the activity's gestureDetector and returns its result, so a
 * touch counts as consumed only when the detector says so.
 */
package com.lormedex.feizao.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the video's touches to the activity's gesture detector.
 */
public class SurfaceTouchListener implements View.OnTouchListener {
	private PlayingActivity activity;

	public SurfaceTouchListener(PlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
